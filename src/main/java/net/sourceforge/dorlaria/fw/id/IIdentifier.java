package net.sourceforge.dorlaria.fw.id;

/**
 * Identifies an object. Implementations compare by value, so identifiers can be map keys.
 */
public interface IIdentifier {
}
