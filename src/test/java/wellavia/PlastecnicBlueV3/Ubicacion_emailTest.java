/*
 * Robolectric tests for the screen that turns a weighing (tare, net and gross extras) plus the
 * phone's last known location into a text and hands it to an email app through a mailto SENDTO
 * intent. ubicar plants a last known location for one provider in the shadow LocationManager,
 * abrir builds the activity from the three extras, and correo presses the email button and
 * captures the intent it starts. The first test reaches the screen from the main app after a
 * weighing frame arrives, and the second checks the location fallbacks.
 */
package wellavia.PlastecnicBlueV3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class Ubicacion_emailTest {

    static void ubicar(String proveedor, double latitud, double longitud) {
        Location loc = new Location(proveedor);
        loc.setLatitude(latitud);
        loc.setLongitude(longitud);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Must run before the activity is built, because the shown text already includes the
        // location right after setup.
        shadowOf(lm).setLastKnownLocation(proveedor, loc);
    }

    static Ubicacion_email abrir(String tara, String neto, String bruto) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Ubicacion_email.class)
                .putExtra("p_ta", tara).putExtra("p_ne", neto).putExtra("p_br", bruto);
        return Robolectric.buildActivity(Ubicacion_email.class, i).setup().get();
    }

    static Intent correo(Ubicacion_email ubicacion) {
        Bascula.pulsar(ubicacion, R.string.btn_email);
        // Takes the next captured started intent off the shadow's queue, so each press must be
        // read once.
        return shadowOf(ubicacion).getNextStartedActivity();
    }

    @Test
    public void totalsPageSendsTheWeighingWithItsLocationByEmail() throws Exception {
        // Both providers get a location, and the expected text uses the GPS one, so GPS wins over
        // the network provider.
        ubicar(LocationManager.GPS_PROVIDER, -33.45, -70.66);
        ubicar(LocationManager.NETWORK_PROVIDER, 1.0, 2.0);
        PlastecnicBlueV3 app = Bascula.abrir().get();
        ShadowBluetoothSocket socket = Bascula.conectar(app);
        PlastecnicBlueV3Test.mostrarPagina(app, 2);
        Bascula.enviar(app, socket, PlastecnicBlueV3Test.TRAMA);
        Bascula.pulsar(app, R.string.btn_ubicmail);

        Intent abierta = shadowOf(app).getNextStartedActivity();
        // Builds the screen from the captured intent, so the three extras come from the app and
        // not from abrir.
        Ubicacion_email ubicacion = Robolectric.buildActivity(Ubicacion_email.class, abierta).setup().get();
        // The tare keeps its leading zero (05100), so the values are shown as received rather than
        // reparsed as numbers.
        String texto = "Tara: 05100 kg\nNeto: 19900 kg\nBruto: 25000 kg\nUbicación: Latitud -33.45, longitud -70.66";
        assertEquals(texto, Bascula.texto(ubicacion, R.id.tv_pesaje));
        Intent correo = correo(ubicacion);
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        assertEquals("mailto:", correo.getDataString());
        assertEquals("Pesaje PlastecnicBlue", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(texto, correo.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void locationFallsBackToTheNetworkAndElseIsUnknown() {
        // No location is planted yet, because Robolectric resets the shadow state for each test,
        // so neither provider has one and the text says the location is unknown.
        String texto = correo(abrir("1", "2", "3")).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Tara: 1 kg\nNeto: 2 kg\nBruto: 3 kg\nUbicación: ubicación desconocida", texto);

        // Only the network provider is set, so its coordinates are used.
        ubicar(LocationManager.NETWORK_PROVIDER, 1.5, 2.5);
        texto = correo(abrir("1", "2", "3")).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Tara: 1 kg\nNeto: 2 kg\nBruto: 3 kg\nUbicación: Latitud 1.5, longitud 2.5", texto);
    }
}
