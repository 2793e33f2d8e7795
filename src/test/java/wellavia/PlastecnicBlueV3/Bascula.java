/*
 * Test helpers that play the scale's side under Robolectric. They open the main activity with
 * Bluetooth enabled and connect it to the scale through the device-list result, as the user would.
 * They then feed text into the shared shadow socket and wait on the main looper until the UI
 * reflects it. Background service threads run in real time, so every check goes through esperar.
 */
package wellavia.PlastecnicBlueV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** The scale's side in the tests: opens the app with Bluetooth on, connects and feeds frames. */
final class Bascula {
    static final String DIRECCION = "00:11:22:33:44:55";
    static final String NOMBRE = "BASCULA";

    static ActivityController<PlastecnicBlueV3> abrir() {
        // Enabling the shadow adapter first means the activity does not ask the system to turn
        // Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(PlastecnicBlueV3.class).setup();
    }

    static BluetoothDevice dispositivo() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DIRECCION);
        // This name shows up in the title "conectado a: BASCULA" and in the listed reads.
        shadowOf(device).setName(NOMBRE);
        return device;
    }

    /** The socket that every outgoing connection shares under Robolectric. */
    static BluetoothSocket compartido() throws Exception {
        // This is the same UUID as the service's MY_UUID, so this is the socket that ConnectThread
        // will open.
        return dispositivo().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Taps the connect button and picks the scale in the device list, as the user does. */
    static void elegirBascula(Activity app) {
        pulsar(app, R.string.btn_conectar);
        ShadowActivity.IntentForResult pedido = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), pedido.intent.getComponent().getClassName());
        // Stands in for the device list returning the scale's address.
        shadowOf(app).receiveResult(pedido.intent, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, DIRECCION));
    }

    static ShadowBluetoothSocket conectar(Activity app) throws Exception {
        // The socket is fetched before connecting, so the test holds the same shadow socket the
        // service will use.
        ShadowBluetoothSocket socket = shadowOf(compartido());
        elegirBascula(app);
        // The title names the device only after connected, so a match here means the link is up.
        esperar(() -> titulo(app).equals(app.getString(R.string.title_connected_to) + NOMBRE));
        return socket;
    }

    /** Feeds one read to the app and waits until it is listed. */
    static void enviar(Activity app, ShadowBluetoothSocket socket, String texto) throws Exception {
        int antes = lista(app).getCount();
        socket.getInputStreamFeeder().write(texto.getBytes());
        socket.getInputStreamFeeder().flush();
        // Each read adds a row, so a count above the earlier one shows this read was handled.
        esperar(() -> lista(app).getCount() > antes);
    }

    static android.widget.ListAdapter lista(Activity app) {
        return ((android.widget.ListView) app.findViewById(R.id.in)).getAdapter();
    }

    static String titulo(Activity app) {
        return ((TextView) app.findViewById(R.id.title_right_text)).getText().toString();
    }

    static String texto(Activity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    static void pulsar(Activity app, int texto) {
        // The search starts from the decor view, so it covers the whole window.
        View boton = conTexto(app.getWindow().getDecorView(), app.getString(texto));
        if (boton == null) fail("no button " + app.getString(texto));
        boton.performClick();
    }

    static View conTexto(View v, String texto) {
        // A depth-first search that returns the first TextView, or subclass such as Button, whose
        // text matches exactly.
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Up to 500 rounds of about 10 ms each, roughly 5 seconds. Each round runs the main
        // looper's pending work, so Handler messages posted by service threads are delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
