/*
 * Adds a long id to the inherited English and Arabic text pair; the no-argument constructor leaves
 * it at zero.
 */
package ae.zalratro.smarttraveler.dialogs;

public class SimpleElement extends EngArrClass {
    long id;

    public SimpleElement() {

    }

    public SimpleElement(long id, String inEnglish, String inArabic) {
        this.id = id;
        InEnglish = inEnglish;
        InArabic = inArabic;

    }


    public long getId() {
        return id;
    }


}
