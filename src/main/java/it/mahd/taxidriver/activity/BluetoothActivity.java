/*
 * Lists Bluetooth devices in a ListView and returns the one tapped to the caller. The list starts
 * with the bonded devices, if Bluetooth is on; the scan button starts discovery, and a broadcast
 * receiver adds each device found. The devices list and the rows adapter grow together through
 * add(), so a row position is also an index into devices. The status line is recomputed by
 * showStatus after every change. The receiver is registered lazily on the first scan and
 * unregistered in onDestroy.
 */
package it.mahd.taxidriver.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.mahd.taxidriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the taximeter: lists the paired Bluetooth devices and, on "scan", the ones found nearby;
 * the chosen one is returned with RESULT_OK and its address and name in EXTRA_DEVICE_ADDRESS /
 * EXTRA_DEVICE_NAME. Back returns RESULT_CANCELED.
 */
public class BluetoothActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";

    private BluetoothAdapter adapter;
    /**
     * Kept in the same order as rows; choose() relies on position N here matching row N.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> rows;
    private TextView txtStatus;
    /**
     * Guards against a second registration and against unregistering a receiver that was never
     * registered, which throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver discovery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // A found device that is already listed, for example a bonded one, is dropped
                    // by add().
                    add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Discovery has ended, so the status moves off "scanning".
                showStatus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        setTitle(R.string.service_bt_title);
        // Set first so that leaving by Back, or any finish before a pick, returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        txtStatus = findViewById(R.id.txt_bluetooth_status);
        ListView list = findViewById(R.id.list_bluetooth_devices);
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(devices.get(position));
            }
        });
        findViewById(R.id.btn_bluetooth_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, the list starts empty and the status shows "off".
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                add(device);
            }
        }
        showStatus();
    }

    private void add(BluetoothDevice device) {
        // Duplicates are detected by MAC address with a linear scan, so each device appears once
        // whatever its source.
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        // Row text is the name, or an empty string if the device reports none, then a newline and
        // the address.
        rows.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
        showStatus();
    }

    private void showStatus() {
        // Order matters: "off" wins over "scanning", which wins over "none found"; an empty string
        // clears the status once the list has rows.
        if (adapter == null || !adapter.isEnabled()) {
            txtStatus.setText(R.string.service_bt_off);
        } else if (adapter.isDiscovering()) {
            txtStatus.setText(R.string.service_bt_scanning);
        } else {
            txtStatus.setText(devices.isEmpty() ? getString(R.string.service_bt_none) : "");
        }
    }

    private void scan() {
        if (adapter == null || !adapter.isEnabled()) {
            // Only asks the system to enable Bluetooth; no scan starts, so the user must tap scan
            // again afterwards.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(discovery, filter);
            receiverRegistered = true;
        }
        // Cancelling first restarts a discovery already in progress.
        adapter.cancelDiscovery();
        adapter.startDiscovery();
        showStatus();
    }

    private void choose(BluetoothDevice device) {
        if (adapter != null) {
            // Discovery is stopped before returning because it keeps running after the activity
            // ends.
            adapter.cancelDiscovery();
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        result.putExtra(EXTRA_DEVICE_NAME, device.getName());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(discovery);
        }
        if (adapter != null && adapter.isEnabled()) {
            adapter.cancelDiscovery();
        }
        super.onDestroy();
    }
}
