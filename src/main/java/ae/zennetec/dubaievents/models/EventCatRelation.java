/*
 * An empty class with no fields or methods.
 */
package ae.zennetec.dubaievents.models;

public class EventCatRelation
{
}
