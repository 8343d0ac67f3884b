/*
 * Public mutable pair of question and answer strings.
 */
package ae.cynerix.zennetec.contentfulpages.models;

public class FAQ {
    public String strQuestion;
    public String strAnswer;
}
