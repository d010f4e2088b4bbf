package net.sourceforge.squirrel_sql.fw.id;

/**
 * An object that carries an identifier; caches key their objects by it.
 */
public interface IHasIdentifier {

	IIdentifier getIdentifier();
}
