/*
 * Parses an XML file or stream into DOM, then rebuilds each child of the root as a bean. The Class
 * attribute names the type, a no-argument constructor creates it, and each child element is set
 * through the setter of the property with the same name. Strings, primitives and wrappers are
 * parsed from text, arrays are built from nested Bean elements, and other types are read
 * recursively as beans. Parse errors and setter exceptions surface as XMLException.
 */
package net.sourceforge.squirrel_sql.fw.xml;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the beans that NewXMLBeanWriter wrote. Elements naming no settable property are skipped.
 */
public class NewXMLBeanReader {

	/**
	 * Beans from every load call on this reader are appended here in document order and are never
	 * cleared.
	 */
	private List _beans = new ArrayList();

	private boolean _passEncrypted;

	private ClassLoader _loader;

	/**
	 * A path that is not an existing regular file fails before any parsing. An XMLException from
	 * reading passes through unchanged, and any other failure is wrapped in one.
	 */
	public void load(String path, ClassLoader loader) throws FileNotFoundException, XMLException {
		if (path == null) {
			throw new IllegalArgumentException(Messages.NewXMLBeanReader_Null_xmlFile_Name_passed);
		}
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		try {
			read(newBuilder().parse(file), loader);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(e);
		}
	}

	public void load(Reader reader, ClassLoader loader) throws XMLException {
		try {
			read(newBuilder().parse(new InputSource(reader)), loader);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(e);
		}
	}

	public boolean isPassEncrypted() {
		return _passEncrypted;
	}

	public Iterator iterator() {
		return _beans.iterator();
	}

	/**
	 * Disallows any DOCTYPE declaration, so a document containing one fails to parse. If the
	 * parser does not support the feature, setFeature throws, and load reports that as
	 * XMLException.
	 */
	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		return factory.newDocumentBuilder();
	}

	private void read(Document doc, ClassLoader loader) throws Exception {
		_loader = loader != null ? loader : NewXMLBeanReader.class.getClassLoader();
		Element root = doc.getDocumentElement();
		// A missing attribute reads as false, and a later load overwrites the value.
		_passEncrypted = Boolean.valueOf(root.getAttribute(NewXMLBeanWriter.PASS_ENCRYPTED)).booleanValue();
		Element[] beans = children(root);
		for (int i = 0; i < beans.length; i++) {
			_beans.add(readBean(beans[i]));
		}
	}

	private Object readBean(Element elem) throws Exception {
		String className = elem.getAttribute(NewXMLBeanWriter.CLASS);
		// An element without a Class attribute stands for null, since the writer leaves the
		// attribute off for null array entries.
		if (className.length() == 0) {
			return null;
		}
		Object bean = Class.forName(className, true, _loader).getConstructor(new Class[0]).newInstance(new Object[0]);
		PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
		Element[] children = children(elem);
		for (int i = 0; i < children.length; i++) {
			for (int j = 0; j < props.length; j++) {
				// Only the first property whose name equals the tag and which has a setter
				// receives the value.
				if (props[j].getName().equals(children[i].getTagName()) && props[j].getWriteMethod() != null) {
					Object value = readValue(children[i], props[j].getPropertyType());
					try {
						props[j].getWriteMethod().invoke(bean, new Object[] { value });
					} catch (InvocationTargetException e) {
						throw new XMLException(e.getCause());
					}
					break;
				}
			}
		}
		return bean;
	}

	private Object readValue(Element elem, Class type) throws Exception {
		if (type == String.class) {
			return elem.getTextContent();
		}
		if (NewXMLBeanWriter.isSimple(type)) {
			// Text is trimmed for every simple type except String, whose whitespace is kept as
			// written.
			String text = elem.getTextContent().trim();
			if (type == Boolean.TYPE || type == Boolean.class)
				return Boolean.valueOf(text);
			if (type == Character.TYPE || type == Character.class)
				return Character.valueOf(text.charAt(0));
			// Maps a primitive type to its wrapper by boxing the default element of a one-element
			// array, so that valueOf can be looked up. For int and the text 42,
			// Integer.valueOf("42") gives 42, which invoke unboxes when calling the setter.
			if (type.isPrimitive()) {
				type = Array.get(Array.newInstance(type, 1), 0).getClass();
			}
			return type.getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { text }); //$NON-NLS-1$
		}
		if (type.isArray()) {
			Element[] items = children(elem);
			Object array = Array.newInstance(type.getComponentType(), items.length);
			for (int i = 0; i < items.length; i++) {
				Array.set(array, i, readBean(items[i]));
			}
			return array;
		}
		return readBean(elem);
	}

	private static Element[] children(Element elem) {
		List list = new ArrayList();
		NodeList nodes = elem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add(nodes.item(i));
			}
		}
		return (Element[]) list.toArray(new Element[list.size()]);
	}
}
