// Stand-in for the MarkdownView widget: a WebView that renders markdown to HTML with commonmark
// and styles the page with the given stylesheet.
package us.feras.mdv;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class MarkdownView extends WebView {

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadMarkdown(String markdown, String cssUrl) {
        String body = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
        String html = "<html><head><meta charset=\"utf-8\"><link rel=\"stylesheet\" type=\"text/css\" href=\""
                + cssUrl + "\"></head><body>" + body + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
}
