package net.sourceforge.dorlaria.fw.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.sqlexplorer.utils.URLUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sourceforge.dorlaria.fw.sql.ISQLDriver;
import net.sourceforge.dorlaria.fw.sql.SQLDriver;

import org.junit.Test;

public class NewXMLObjectCacheTest {

	@Test
	public void driverTemplatesLoadFromPluginFile() throws Exception {
		NewXMLObjectCache cache = new NewXMLObjectCache();
		Reader reader = new InputStreamReader(URLUtil.getResourceURL("default_drivers.xml").openStream());
		try {
			cache.load(reader, null, false);
		} finally {
			reader.close();
		}
		Map classByName = new HashMap();
		for (Iterator it = cache.getAllForClass(SQLDriver.class); it.hasNext();) {
			ISQLDriver d = (ISQLDriver) it.next();
			assertTrue(d.getUrl().startsWith("jdbc:"));
			classByName.put(d.getName(), d.getDriverClassName());
		}
		assertEquals("org.apache.derby.jdbc.EmbeddedDriver", classByName.get("Apache Derby Embedded"));
		assertEquals("org.postgresql.Driver", classByName.get("PostgreSQL"));
		assertEquals(14, classByName.size());
	}
}
