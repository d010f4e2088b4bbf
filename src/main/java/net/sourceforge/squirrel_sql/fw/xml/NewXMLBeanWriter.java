package net.sourceforge.squirrel_sql.fw.xml;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes beans to an XML file that NewXMLBeanReader reads back: a Beans root holding one Bean
 * element per object (attribute Class), and within it one element per property that has a
 * public getter and setter and is not marked transient. Strings, primitives and their wrappers
 * are written as text, other objects as nested beans, arrays of beans as a list of Bean
 * elements. Null values and arrays of strings or primitives are not written.
 */
public class NewXMLBeanWriter {

	static final String ROOT = "Beans"; //$NON-NLS-1$
	static final String BEAN = "Bean"; //$NON-NLS-1$
	static final String CLASS = "Class"; //$NON-NLS-1$
	static final String PASS_ENCRYPTED = "passEncrypted"; //$NON-NLS-1$

	private List _beans = new ArrayList();

	private boolean _passEncrypted;

	public void addToRoot(Object bean) {
		_beans.add(bean);
	}

	/**
	 * Marks the file as holding encrypted passwords.
	 */
	public void setPassEncrypted(boolean passEncrypted) {
		_passEncrypted = passEncrypted;
	}

	public void save(String path) throws IOException, XMLException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(ROOT);
			root.setAttribute(PASS_ENCRYPTED, String.valueOf(_passEncrypted));
			doc.appendChild(root);
			for (Iterator it = _beans.iterator(); it.hasNext();) {
				root.appendChild(writeBean(doc, BEAN, it.next()));
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			t.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(e);
		}
	}

	private Element writeBean(Document doc, String name, Object bean) throws Exception {
		Element elem = doc.createElement(name);
		if (bean == null) {
			return elem;
		}
		elem.setAttribute(CLASS, bean.getClass().getName());
		BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
		PropertyDescriptor[] props = info.getPropertyDescriptors();
		for (int i = 0; i < props.length; i++) {
			PropertyDescriptor pd = props[i];
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null || Boolean.TRUE.equals(pd.getValue("transient"))) { //$NON-NLS-1$
				continue;
			}
			Class type = pd.getPropertyType();
			if (type.isArray() && isSimple(type.getComponentType())) {
				continue;
			}
			Object value = pd.getReadMethod().invoke(bean, new Object[0]);
			if (value == null) {
				continue;
			}
			if (isSimple(type)) {
				Element child = doc.createElement(pd.getName());
				child.setTextContent(String.valueOf(value));
				elem.appendChild(child);
			} else if (type.isArray()) {
				Element child = doc.createElement(pd.getName());
				for (int j = 0; j < Array.getLength(value); j++) {
					child.appendChild(writeBean(doc, BEAN, Array.get(value, j)));
				}
				elem.appendChild(child);
			} else {
				elem.appendChild(writeBean(doc, pd.getName(), value));
			}
		}
		return elem;
	}

	static boolean isSimple(Class type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class;
	}
}
