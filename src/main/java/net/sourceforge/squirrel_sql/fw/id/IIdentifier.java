package net.sourceforge.squirrel_sql.fw.id;

/**
 * Identifies an object. Implementations compare by value, so identifiers can be map keys.
 */
public interface IIdentifier {
}
