/*
 * Shows a picker screen that lists the paired Bluetooth devices when it opens and, after the scan
 * button is pressed, the unpaired devices that discovery reports. Both lists use the same click
 * listener, which stops discovery and finishes with RESULT_OK and the tapped row's address in
 * EXTRA_DEVICE_ADDRESS. A single BroadcastReceiver, registered in onCreate and unregistered in
 * onDestroy, fills the second list and restores the title when the scan ends. If the screen closes
 * any other way, the result stays RESULT_CANCELED.
 */
package wellavia.PlastecnicBlueV3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lista los dispositivos emparejados y, al buscar, los encontrados cerca.
 * El dispositivo elegido vuelve a la actividad principal con su dirección MAC.
 */
public class DeviceListActivity extends Activity {
    // Depuración
    private static final String TAG = "DeviceListActivity";
    private static final boolean D = true;

    // Nombre del extra con la dirección MAC del dispositivo elegido
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Set in onCreate and used afterwards by the scan button, the click listener and onDestroy.
     */
    private BluetoothAdapter mBtAdapter;
    // Adaptador de los dispositivos encontrados en la búsqueda
    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Si el usuario sale sin elegir, el resultado es cancelado
        setResult(Activity.RESULT_CANCELED);

        // Rows in both adapters are the name, a newline and the address, and the click listener
        // relies on that layout to cut the address out.
        ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesArrayAdapter);
        // The none_paired view is shown in place of the list only while the paired adapter has no
        // rows.
        pairedListView.setEmptyView(findViewById(R.id.none_paired));
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        // Avisos de dispositivo encontrado y de fin de búsqueda
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // One receiver takes both actions, and onReceive tells them apart by the intent's action.
        registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bonded devices are read only once, at creation, so a pairing made while this screen is
        // open is not listed here.
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery is stopped so that it does not go on after the screen is gone.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }

    /**
     * Botón buscar: inicia la búsqueda de dispositivos cercanos.
     */
    public void buscar_dispo(View v) {
        if (D) Log.d(TAG, "buscar_dispo()");
        setTitle(R.string.scanning);
        // A scan that is already running is cancelled first, so pressing the button again starts a
        // new scan.
        if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();
        mBtAdapter.startDiscovery();
    }

    // Al tocar un dispositivo: se detiene la búsqueda y se devuelve su dirección
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            mBtAdapter.cancelDiscovery();
            // La dirección MAC son los últimos 17 caracteres de la fila
            String info = ((TextView) v).getText().toString();
            // For the row "BASCULA\n00:11:22:33:44:55" (length 25), substring(25 - 17 = 8) gives
            // "00:11:22:33:44:55", whatever the name is.
            String address = info.substring(info.length() - 17);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // This replaces the RESULT_CANCELED that was set in onCreate.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    // Recibe los dispositivos encontrados y el fin de la búsqueda
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Los emparejados ya están en su lista
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else {
                // Only two actions are registered, so this branch is always
                // ACTION_DISCOVERY_FINISHED, and the title goes back from the scanning text.
                setTitle(R.string.select_device);
            }
        }
    };
}
