package ae.zalratro.smarttraveler.models.visa;

/**
 * Backend status of an application; the code is numeric text, for example "192".
 */
public class ApplicationStatus extends CodeElement {

    public int getCodeInt() {
        return Integer.parseInt(getCode());
    }
}
