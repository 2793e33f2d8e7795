/*
 * Tests the main activity through its UI. The tests cover startup with and without Bluetooth, how
 * a scale frame fills the axle and totals pages, the overweight alarm, and the maximum-weight
 * dialog with its saved preferences. Frames go through Bascula, and each check follows a wait on
 * the main looper.
 */
package wellavia.PlastecnicBlueV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.List;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlastecnicBlueV3Test {

    @Test
    public void opensWithTitleBarAndFourTitledPages() {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        assertEquals("PlastecnicBlue", Bascula.texto(app, R.id.title_left_text));
        assertEquals("no conectado", Bascula.titulo(app));
        ViewPager vp = (ViewPager) app.findViewById(R.id.wiewpager);
        assertEquals(4, vp.getAdapter().getCount());
        assertEquals("Totales", vp.getAdapter().getPageTitle(2));
        // The default maximum for E1 is 9100; it is shown without zero padding until a value is
        // saved.
        assertEquals("Max:9100", Bascula.texto(app, R.id.textMaxE1));
    }

    @Test
    public void withoutBluetoothAdapterItToastsAndCloses() {
        // With no Bluetooth adapter, the activity toasts and finishes during create.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The system goes on to onStart only with an activity that is not finishing.
        PlastecnicBlueV3 app = Robolectric.buildActivity(PlastecnicBlueV3.class).create().get();
        assertEquals("El Bluetooth no está disponible", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isFinishing());
    }

    /** The system's request covers the app: it pauses, gets the answer, then resumes. */
    static PlastecnicBlueV3 responderActivarBluetooth(int respuesta) {
        // Bluetooth is not enabled here, unlike in Bascula.abrir, so the activity asks the system
        // to turn it on.
        ActivityController<PlastecnicBlueV3> controller = Robolectric.buildActivity(PlastecnicBlueV3.class).setup();
        ShadowActivity.IntentForResult pedido = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.intent.getAction());
        controller.pause();
        shadowOf(controller.get()).receiveResult(pedido.intent, respuesta, null);
        // After a cancel the activity is finishing, so it is not resumed.
        if (!controller.get().isFinishing()) controller.resume();
        return controller.get();
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        PlastecnicBlueV3 app = responderActivarBluetooth(Activity.RESULT_OK);
        // Once the request is accepted, the service is started and listening.
        assertEquals(PlastecnicBlueService.STATE_LISTEN, ((PlastecnicBlueService) ReflectionHelpers.getField(app, "mChatService")).getState());

        app = responderActivarBluetooth(Activity.RESULT_CANCELED);
        assertEquals("El Bluetooth no se activó. Saliendo…", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isFinishing());
    }

    // Axles 2000, 8500, 9500 and -100 (a '-' keeps all five characters), gross 25000.
    static final String TRAMA = ">" + "00200" + "00850" + "00950" + "-0010" + "02500" + "<";

    static String trama(int bruto) {
        // trama(42000) gives ">00200008500095000350" + "04200" + "<": four axle fields, then the
        // gross weight divided by 10, padded to five digits.
        return String.format(">00200008500095000350%05d<", bruto / 10);
    }

    static void mostrarPagina(PlastecnicBlueV3 app, int pagina) {
        ((ViewPager) app.findViewById(R.id.wiewpager)).setCurrentItem(pagina);
    }

    @Test
    public void frameFillsTheAxlePage() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        ShadowBluetoothSocket socket = Bascula.conectar(app);
        mostrarPagina(app, 1);
        Bascula.enviar(app, socket, TRAMA);
        // The field "00200" becomes 2000 and is shown with five digits as "02000".
        assertEquals("02000", Bascula.texto(app, R.id.textPesoE1));
        assertEquals("-00100", Bascula.texto(app, R.id.textPesoE4));
        // The net weight is the sum of the axles: 2000 + 8500 + 9500 - 100 = 19900.
        assertEquals("19900", Bascula.texto(app, R.id.textPesoNeto1));
        TextView verde = (TextView) app.findViewById(R.id.textDifE1);
        TextView naranja = (TextView) app.findViewById(R.id.textDifE2);
        TextView rojo = (TextView) app.findViewById(R.id.textDifE3);
        // Each difference is the axle's maximum minus its weight; for E1 that is 9100 - 2000 =
        // 7100.
        assertEquals("Dif:07100 Dif:00700 Dif:-00200",
                verde.getText() + " " + naranja.getText() + " " + rojo.getText());
        assertEquals(Color.GREEN, verde.getCurrentTextColor());
        assertEquals(0xFFFF9900, naranja.getCurrentTextColor());
        assertEquals(Color.RED, rojo.getCurrentTextColor());
        // The progress bar takes the weight itself, 8500, not the scaled field.
        assertEquals(8500, ((ProgressBar) app.findViewById(R.id.progBarE2)).getProgress());
        assertTrue(((RadioButton) app.findViewById(R.id.IndRec1)).isChecked());
        // Only the page on screen is filled, so the totals field stays empty while page 1 is
        // shown.
        assertEquals("", Bascula.texto(app, R.id.textPesoTara));
    }

    @Test
    public void frameFillsTheTotalsPageAndOtherReadsAreOnlyListed() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        ShadowBluetoothSocket socket = Bascula.conectar(app);
        mostrarPagina(app, 2);
        Bascula.enviar(app, socket, TRAMA);
        // Tare is the gross weight minus the net weight: 25000 - 19900 = 5100.
        assertEquals("05100 19900 25000", Bascula.texto(app, R.id.textPesoTara) + " "
                + Bascula.texto(app, R.id.textPesoNeto2) + " " + Bascula.texto(app, R.id.textPesoBruto));
        // The gross maximum of 41000 minus the gross weight of 25000 gives 16000.
        assertEquals("16000", Bascula.texto(app, R.id.textDifBRU));
        assertEquals(25000, ((ProgressBar) app.findViewById(R.id.progBarBruto)).getProgress());
        assertEquals("", Bascula.texto(app, R.id.textPesoE1));

        // A read that is not a full frame is only listed, prefixed with the device name, and
        // leaves the weights as they were.
        Bascula.enviar(app, socket, ">00200<");
        assertEquals("BASCULA:  >00200<", Bascula.lista(app).getItem(1));
        assertEquals("25000", Bascula.texto(app, R.id.textPesoBruto));
    }

    @Test
    public void overweightAlarmPlaysEveryFourthFrameWhileTheToggleIsOn() throws Exception {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        ShadowBluetoothSocket socket = Bascula.conectar(app);
        List<?> sonados = ReflectionHelpers.getField(
                shadowOf((SoundPool) ReflectionHelpers.getField(app, "msoundPool")), "playedSounds");
        // 42000 is above the 41000 gross maximum, and the test expects two plays from these five
        // frames.
        for (int i = 0; i < 5; i++) Bascula.enviar(app, socket, trama(42000));
        assertEquals(2, sonados.size());
        // A frame below the maximum, sent before the sound toggle is switched off.
        Bascula.enviar(app, socket, trama(40000));
        View sonido = app.findViewById(R.id.togbt_sonido);
        sonido.performClick();
        Bascula.enviar(app, socket, trama(42000));
        // With the toggle off, an overweight frame plays nothing.
        assertEquals(2, sonados.size());
        sonido.performClick();
        Bascula.enviar(app, socket, trama(42000));
        // Once the toggle is back on, the next overweight frame plays.
        assertEquals(3, sonados.size());
    }

    static Dialog abrirDialogo(PlastecnicBlueV3 app, int boton) {
        Bascula.pulsar(app, boton);
        return ShadowDialog.getLatestDialog();
    }

    static String valor(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_valor)).getText().toString();
    }

    @Test
    public void maximumWeightIsSetInTheDialogAndSurvivesARestart() throws Exception {
        ActivityController<PlastecnicBlueV3> controller = Bascula.abrir();
        PlastecnicBlueV3 app = controller.get();
        Dialog d = abrirDialogo(app, R.string.peso_mod02);
        assertEquals("9100", valor(d));
        d.findViewById(R.id.btnsuma100).performClick();
        // The seek bar counts in steps of 100, so 9100 + 100 = 9200 is progress 92.
        assertEquals(92, ((SeekBar) d.findViewById(R.id.seekB_valor)).getProgress());
        d.findViewById(R.id.btnresta100).performClick();
        d.findViewById(R.id.btnresta100).performClick();
        assertEquals("9000", valor(d));
        ((SeekBar) d.findViewById(R.id.seekB_valor)).setProgress(999);
        d.findViewById(R.id.btnsuma100).performClick();
        // After setProgress(999), pressing +100 still shows 99900, so the value does not go past
        // 999 steps.
        assertEquals("99900", valor(d));
        ((SeekBar) d.findViewById(R.id.seekB_valor)).setProgress(95);
        // Progress 95 is saved as "09500", padded to five digits.
        d.findViewById(R.id.btnOk).performClick();

        d = abrirDialogo(app, R.string.peso_mod01);
        assertEquals("41000", valor(d));
        d.findViewById(R.id.btnsuma100).performClick();
        d.findViewById(R.id.btnOk).performClick();
        SharedPreferences datos = app.getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Both maximums are stored as strings in the "datos" preferences.
        assertEquals("09500 41100", datos.getString("pmax_E1", "") + " " + datos.getString("pmax_bru", ""));

        mostrarPagina(app, 1);
        assertEquals("Max:09500", Bascula.texto(app, R.id.textMaxE1));
        assertEquals(9500, ((ProgressBar) app.findViewById(R.id.progBarE1)).getMax());
        assertEquals(41100, ((ProgressBar) app.findViewById(R.id.progBarBruto)).getMax());

        // A fresh activity after destroy reads the saved maximums back.
        controller.pause().stop().destroy();
        app = Bascula.abrir().get();
        assertEquals("Max:09500 41100", Bascula.texto(app, R.id.textMaxE1) + " " + Bascula.texto(app, R.id.textMaxBRU));
    }

    @Test
    public void cancelRestoresTheSavedMaximum() {
        PlastecnicBlueV3 app = Bascula.abrir().get();
        Dialog d = abrirDialogo(app, R.string.peso_mod03);
        d.findViewById(R.id.btnsuma100).performClick();
        assertEquals("9300", valor(d));
        // Cancel puts back the saved maximum of 9200, so the 9300 shown in the dialog is
        // discarded.
        d.findViewById(R.id.btnCancel).performClick();
        mostrarPagina(app, 1);
        assertEquals(9200, ((ProgressBar) app.findViewById(R.id.progBarE2)).getMax());
        assertEquals("Max:9200", Bascula.texto(app, R.id.textMaxE2));
    }
}
