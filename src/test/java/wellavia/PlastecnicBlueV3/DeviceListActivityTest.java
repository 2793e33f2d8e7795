/*
 * Tests the device picker on its own. One test seeds a paired device and taps its row, then checks
 * the address that comes back. The other starts a scan and feeds the found and finished broadcasts
 * by hand, then checks the new-devices list and the title.
 */
package wellavia.PlastecnicBlueV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    static DeviceListActivity abrir() {
        return Robolectric.buildActivity(DeviceListActivity.class).setup().get();
    }

    @Test
    public void listsPairedDevicesAndReturnsTheTappedOnesAddress() {
        // Set before opening, because onCreate reads the bonded devices only once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(Bascula.dispositivo()));
        DeviceListActivity lista = abrir();
        ListView emparejados = (ListView) lista.findViewById(R.id.paired_devices);
        assertEquals("BASCULA\n" + Bascula.DIRECCION, emparejados.getAdapter().getItem(0));
        // With one paired row, the none_paired empty view is hidden.
        assertEquals(View.GONE, lista.findViewById(R.id.none_paired).getVisibility());

        // getView builds a row whose text is "BASCULA\n" plus the address, which the listener cuts
        // down to its last 17 characters.
        emparejados.performItemClick(emparejados.getAdapter().getView(0, null, emparejados), 0, 0);
        assertTrue(lista.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        assertEquals(Bascula.DIRECCION,
                shadowOf(lista).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void scanAddsTheDevicesThatDiscoveryReports() throws Exception {
        DeviceListActivity lista = abrir();
        // With no bonded devices set, the empty view is shown.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.none_paired).getVisibility());
        Bascula.pulsar(lista, R.string.button_scan);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals("Buscando dispositivos…", lista.getTitle());

        BluetoothDevice cercano = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(cercano).setName("OTRA");
        // The device is not bonded, so the receiver puts it in the new-devices list.
        lista.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, cercano));
        lista.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // esperar runs the looper, which delivers both broadcasts; the title change marks that the
        // finished broadcast was handled.
        Bascula.esperar(() -> "Seleccione un dispositivo".equals(lista.getTitle().toString()));
        assertEquals("OTRA\n66:77:88:99:AA:BB",
                ((ListView) lista.findViewById(R.id.new_devices)).getAdapter().getItem(0));
    }
}
