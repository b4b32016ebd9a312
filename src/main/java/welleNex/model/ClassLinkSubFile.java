/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package welleNex.model;

public class ClassLinkSubFile {
}
