/*
 * Dialog fragment that renders a payment QR code from the application's saved QR info, plus a text
 * guide that names the amount to pay. A two-tab TabLayout switches between the two pages. All data
 * is read from DDApplication once in onCreateView, toQrBitmap turns the code string into a bitmap
 * with ZXing, and the close button dismisses the dialog.
 */
package it.mahd.taxidriver.Dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.PayOnlineModel;
import it.mahd.taxidriver.model.ResQRCodeViettel;
import it.mahd.taxidriver.util.UtilView;

/**
 * Shows the Viettel Pay QR code saved by the trip-end screen (DDApplication.getViettelPayInfo)
 * for the passenger to scan, in two tabs: the code itself and how to pay with it.
 */
public class TabbedDialog extends DialogFragment {

    public TabbedDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tabbed, container, false);
        final View pageQr = view.findViewById(R.id.page_qr);
        final View pageGuide = view.findViewById(R.id.page_guide);
        ImageView imgQr = view.findViewById(R.id.img_qr);
        TextView txtMessage = view.findViewById(R.id.txt_qr_message);
        TextView txtGuide = view.findViewById(R.id.txt_guide);

        // The fragment must be attached to an activity here, because getActivity() supplies the
        // application object that holds both payment records.
        DDApplication app = (DDApplication) getActivity().getApplication();
        ResQRCodeViettel info = app.getViettelPayInfo();
        PayOnlineModel payInfo = app.getPayOnlineInfo();
        // A null or empty code leaves the image as the layout sets it and shows the fixed fallback
        // text instead of the server message.
        if (info != null && info.getCode() != null && !info.getCode().isEmpty()) {
            // The side is 240 dp in pixels: at density 2.0 that is a 480 px square. A failed
            // encoding returns null and leaves the image untouched.
            Bitmap qr = toQrBitmap(info.getCode(), (int) (240 * getResources().getDisplayMetrics().density));
            if (qr != null) {
                imgQr.setImageBitmap(qr);
            }
            txtMessage.setText(info.getMessage() != null ? info.getMessage() : "");
        } else {
            txtMessage.setText("Chưa có mã QR thanh toán");
        }
        // The amount comes from the online payment info, formatted with the shared number format
        // and a currency suffix; without that info the guide ends with no amount.
        String amount = payInfo != null ? UtilView.getFormatNumble().format(payInfo.getMoneyDialogPayOnline()) + " đ" : "";
        txtGuide.setText("1. Khách hàng mở ứng dụng Viettel Pay.\n2. Chọn \"Quét mã QR\" và quét mã trên màn hình.\n3. Xác nhận thanh toán " + amount + ".");

        TabLayout tabs = view.findViewById(R.id.tabs);
        // Adding the first tab selects it before the listener below exists, so that first
        // selection fires no callback.
        tabs.addTab(tabs.newTab().setText("Mã QR"));
        tabs.addTab(tabs.newTab().setText("Hướng dẫn"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the QR page and position 1 the guide; each selection hides the
                // other page.
                pageQr.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                pageGuide.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ImageButton btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private static Bitmap toQrBitmap(String text, int size) {
        try {
            // QRCodeWriter may return a matrix larger than requested when the code needs more
            // modules, so w and h are read back rather than assumed.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Pixels are stored row by row at index y * w + x, the order Bitmap.createBitmap
            // expects.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // Any encoding error, such as text too long for a QR code, yields null for the caller
            // to skip.
            return null;
        }
    }
}
