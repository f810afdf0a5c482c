package it.mahd.taxidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.gson.Gson;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.model.BundelThanhToanModel;
import it.mahd.taxidriver.model.QRCodeCardModel;
import it.mahd.taxidriver.model.QRCodeModel;
import qrscanner.QrScanner;

/**
 * Full-screen QR scan. With a "serialize_data" trip (card payment from CachThanhToanActivity) the
 * scanned text is the card code: it goes into the trip's payment request and the payment summary
 * (TomTatFeeActivity) opens. Otherwise the code is JSON, read as a transaction code
 * ({@link QRCodeModel}) when "TypeThanhToan" is 0 or as an SCC card ({@link QRCodeCardModel})
 * else, and handed to the static {@link #callBack}. A code that does not read is refused and the
 * scan goes on.
 */
public class FullScannerActivity extends AppCompatActivity implements QrScanner.ResultHandler {

    public interface CallBack {
        void onResult(QRCodeModel qrCode);

        void onResult(QRCodeCardModel qrCard);
    }

    public static CallBack callBack;

    private QrScanner scanner;
    private int typeThanhToan;
    private BundelThanhToanModel bundelThanhToanModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scanner);
        typeThanhToan = getIntent().getIntExtra("TypeThanhToan", -1);
        bundelThanhToanModel = (BundelThanhToanModel) getIntent().getSerializableExtra("serialize_data");
        scanner = new QrScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanner.startCamera(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.stopCamera();
    }

    @Override
    public void handleResult(String text) {
        if (text == null || text.trim().isEmpty()) {
            refuse();
            return;
        }
        if (bundelThanhToanModel != null) {
            bundelThanhToanModel.getThanhToanModel().setMaThe(text.trim());
            Intent intent = new Intent(this, TomTatFeeActivity.class);
            intent.putExtra("serialize_data", bundelThanhToanModel);
            startActivity(intent);
            finish();
            return;
        }
        try {
            if (typeThanhToan == 0) {
                QRCodeModel qrCode = new Gson().fromJson(text, QRCodeModel.class);
                if (qrCode == null || qrCode.getId() == null || qrCode.getCode() == null) {
                    refuse();
                    return;
                }
                finish();
                if (callBack != null) {
                    callBack.onResult(qrCode);
                }
            } else {
                QRCodeCardModel qrCard = new Gson().fromJson(text, QRCodeCardModel.class);
                if (qrCard == null || qrCard.getId() == null || qrCard.getCode() == null) {
                    refuse();
                    return;
                }
                finish();
                if (callBack != null) {
                    callBack.onResult(qrCard);
                }
            }
        } catch (Exception e) {
            refuse();
        }
    }

    private void refuse() {
        Toast.makeText(this, "Mã QR không hợp lệ, vui lòng quét lại", Toast.LENGTH_LONG).show();
        scanner.startCamera(this);
    }
}
