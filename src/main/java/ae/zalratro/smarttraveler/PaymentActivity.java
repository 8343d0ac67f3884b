package ae.zalratro.smarttraveler;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the billing page at extra "paymentUrl". The page ends by going to an address whose query
 * holds the outcome, for example .../payment/result?status=paid: only "paid" returns RESULT_OK,
 * any other status or Back returns RESULT_CANCELED.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        WebView webPayment = (WebView) findViewById(R.id.webPayment);
        webPayment.getSettings().setJavaScriptEnabled(true);
        webPayment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String status = uri.isHierarchical() ? uri.getQueryParameter("status") : null;
                if (status == null) {
                    return false;
                }
                setResult(status.equals("paid") ? RESULT_OK : RESULT_CANCELED);
                finish();
                return true;
            }
        });
        webPayment.loadUrl(getIntent().getStringExtra("paymentUrl"));
    }
}
