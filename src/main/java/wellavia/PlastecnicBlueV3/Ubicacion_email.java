/*
 * Builds one weighing text from three weights passed in the starting intent and the phone's last
 * known location, then shows it. The send button hands that same text to an email app. No location
 * updates are requested; only a cached fix is read.
 */
package wellavia.PlastecnicBlueV3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Muestra la tara, el neto y el bruto con la última ubicación conocida del celular,
 * y los envía por correo con la aplicación de correo del celular.
 */
public class Ubicacion_email extends Activity {
    // Texto del pesaje con su ubicación, el mismo que se muestra y se envía
    private String mTexto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ubicacion_email);

        // Última ubicación conocida: la del GPS y, si no hay, la de la red
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The GPS fix is tried first, then the network fix; when both are null, the
        // R.string.ubic_desconocida text is used.
        if (loc == null) loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        String ubicacion = (loc == null) ? getString(R.string.ubic_desconocida)
                : getString(R.string.ubic_coord, String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));

        // Pesos recibidos de la actividad principal
        Bundle extras = getIntent().getExtras();
        // The format arguments are, in order, extras p_ta, p_ne and p_br, then the location text.
        mTexto = getString(R.string.email_texto, extras.getString("p_ta"), extras.getString("p_ne"),
                extras.getString("p_br"), ubicacion);
        ((TextView) findViewById(R.id.tv_pesaje)).setText(mTexto);
    }

    /**
     * Botón enviar: abre la aplicación de correo con el asunto y el texto; el destinatario se elige allí.
     */
    public void enviar_email(View v) {
        // ACTION_SENDTO with a bare "mailto:" lets only email apps answer, and it sets no
        // recipient.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_asunto));
        email.putExtra(Intent.EXTRA_TEXT, mTexto);
        startActivity(email);
    }
}
