/*
 * Runs the Bluetooth link end to end through the main activity and the shadow sockets. The tests
 * cover an outgoing connect, a refused connect, sending text, sending without a link, a dropped
 * link and an incoming connection. Outcomes are read from the title, the latest toast, the message
 * list and the socket's output sink.
 */
package wellavia.PlastecnicBlueV3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothServerSocket;
import android.view.KeyEvent;
import android.widget.EditText;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlastecnicBlueServiceTest {

    @Test
    public void connectsToTheChosenScale() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        Bascula.conectar(app);
        // The title and the toast both name the device sent by connected.
        assertEquals("conectado a: BASCULA", Bascula.titulo(app));
        assertEquals("Conectado a BASCULA", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedConnectToastsAndListensAgain() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        Bascula.compartido().close(); // the shadow socket refuses a connect once closed
        Bascula.elegirBascula(app);
        // The failed connect goes through avisarYEscuchar, which posts the toast and then calls
        // start.
        Bascula.esperar(() -> "No se pudo conectar con el dispositivo".equals(ShadowToast.getTextOfLatestToast()));
        // The toast comes first; the state change back to listening follows it.
        Bascula.esperar(() -> "no conectado".equals(Bascula.titulo(app)));
    }

    @Test
    public void sentTextReachesTheScaleWithCrLfAndIsListed() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        ShadowBluetoothSocket socket = Bascula.conectar(app);
        EditText out = (EditText) app.findViewById(R.id.edit_text_out);
        out.setText("T");
        app.findViewById(R.id.button_send).performClick();
        out.setText("Z");
        out.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        out.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Each write is expected to be listed, so two rows show that both writes went through
        // before the sink is read.
        Bascula.esperar(() -> Bascula.lista(app).getCount() == 2);
        InputStream sink = socket.getOutputStreamSink();
        byte[] recibido = new byte[sink.available()];
        sink.read(recibido);
        // One send comes from the button and one from the Enter key, and each gets "\r\n"
        // appended.
        assertEquals("T\r\nZ\r\n", new String(recibido));
        assertEquals("Me:  T\r\n", Bascula.lista(app).getItem(0));
        // The input field is expected to be cleared after a send.
        assertEquals("", out.getText().toString());
    }

    @Test
    public void sendingWhileNotConnectedToasts() {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        app.findViewById(R.id.button_send).performClick();
        // With no link, the send button toasts instead of writing.
        assertEquals("No está conectado a ningún dispositivo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostLinkToastsAndTitleGoesBack() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        ShadowBluetoothSocket socket = Bascula.conectar(app);
        // Closing the feeder makes the read return -1, which ConnectedThread treats as a lost
        // link.
        socket.getInputStreamFeeder().close();
        Bascula.esperar(() -> "no conectado".equals(Bascula.titulo(app)));
        assertEquals("Se perdió la conexión con el dispositivo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptsAnIncomingConnectionFromTheScale() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        // Robolectric keeps no handle on a listening socket: it is read from the listening thread.
        Object escucha = ReflectionHelpers.getField(ReflectionHelpers.getField(app, "mChatService"), "mAcceptThread");
        // mmSocket is set only once the accept thread's run has created its server socket.
        Bascula.esperar(() -> ReflectionHelpers.getField(escucha, "mmSocket") != null);
        BluetoothServerSocket server = ReflectionHelpers.getField(escucha, "mmSocket");
        // This makes the blocked accept return a socket, which leads to connected and the
        // connected title.
        shadowOf(server).deviceConnected(Bascula.dispositivo());
        Bascula.esperar(() -> "conectado a: BASCULA".equals(Bascula.titulo(app)));
    }
}
