package wellavia.PlastecnicBlueV3;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Actividad principal de la pesadora.
 * 
 */
public class PlastecnicBlueV3 extends Activity {
    // Depuración
    private static final String TAG = "PlastecnicBlue";
    private static final boolean D = true;

    // Mensaje tipo interno
    public static String MSG_TOAST_RECUR1 = "msg_toast";
    /**
     * Both messages are replaced by resource strings in setupChatVista.
     */
    public static String MSG_TOAST_RECUR2 = "msg_toast";

    // ***************VISTAS UI
    private int vista_act = 0;		//especifica la vista actual
    private int id_dialog = 0;		//id del dialogo actual
        
    private TextView mTitle;
    private TextView mPesoE1;
    private TextView mPesoE2;
    private TextView mPesoE3;
    private TextView mPesoE4;
    private TextView mPesoBruto;
    private TextView mPesoNeto1;
    private TextView mPesoNeto2;
    private TextView mPesoTara;
    
    private TextView mPesoMaxE1;
    private TextView mPesoDifE1;
    private TextView mPesoMaxE2;
    private TextView mPesoDifE2;
    private TextView mPesoMaxE3;
    private TextView mPesoDifE3;
    private TextView mPesoMaxE4;
    private TextView mPesoDifE4;
    private TextView mPesoMaxBRU;
    private TextView mPesoDifBRU;
    
    private SeekBar mdseekvalor;
    private TextView mdvalor_0;
    private TextView mdvalor_1;
    private TextView mdvalor_2;
    private TextView mdvalor_3;
    private TextView mdvalor_4;
    
    private TextView mdtextovalor;
    private Button mdbtnOk;
    private Button mdbtnCancel;
    private Button mdbtnSuma100;
    private Button mdbtnResta100;

    private RadioButton mIndRec1;
    private RadioButton mIndRec2;
    
    private ProgressBar mProgBar_E1;
    private ProgressBar mProgBar_E2;
    private ProgressBar mProgBar_E3;
    private ProgressBar mProgBar_E4;
    private ProgressBar mProgBar_Bruto;
//*****************

    private ToggleButton mToggButt;
    ViewPager vp;
    String RecepStr = new String(); //convertir el mensaje recibido en String
    // Manejadores de receptores de vistax
    private ListView mConversationView;
    private EditText mOutEditText;
    private Button mSendButton;
    /*
     * Sonido.
     */
    private SoundPool msoundPool;	//este es el objeto sonido
    /**
     * Counted in received frames, not in time.
     */
    static final int PAUSA_SON = 4;  // periodos de pausa entre repeticiones del sonido
    private boolean sonido_est = true;	//true=funciona, false=no essta sonando
    int misonidoId = -1;		//almancen para el id del sonido
    int timeson = PAUSA_SON;	//tiempo que suena el sonido 4 periodos.
    
    //declaración del adaptador personalizado
    private vpAdapter miAdapter;
    // Nombre del dispositivo conectado
    private String mConnectedDeviceName = null;
    // Adaptador para datos recibidos y enviados.
    private ArrayAdapter<String> mConversationArrayAdapter;
    //cadena de salida stringbuffer
    private StringBuffer mOutStringBuffer;
    // Adaptador para el bluetooth local
    private BluetoothAdapter mBluetoothAdapter = null;
    // Miembro del objeto para el servicio del chat
    private PlastecnicBlueService mChatService = null;

    // Identificadores de las peticiones de intents
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Nombre de intercambio de operaciones.  *** Los siguintes datos son para obtener información desde el servicio de bluetooth
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Nombre de la llave del intercambio de operaciones de recibar el dispositivo name
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    
    //**************Variables datos vista01_2ejes
    //variables de Máximos
    private int PesoMax_E1 = 0;
    private String strMaxE1 = "";		//variable que almacena el valor de peso máximo de los ejes e1.
    
    private int PesoMax_E2 = 0;
    private String strMaxE2 = "";
    
    private int PesoMax_E3 = 0;
    private String strMaxE3 = "";
    
    private int PesoMax_E4 = 0;
    private String strMaxE4 = "";
    
    private int PesoMax_BRU = 0;
    private int PesoMax_BRU_mod = 0;
    private String strMaxBRU = "";
    //********************

    /** Método llamado cuando se crea la actividad por primera vez */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(D) Log.e(TAG, "+++ ON CREATE +++");

        // Establecer la vista y la función de la ventana / layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);      
        setContentView(R.layout.main);		//cargamos el layout inicial
        
        vp = (ViewPager)findViewById(R.id.wiewpager);
        // With four pages, a limit of 4 keeps every page once created. The views looked up by
        // setupChatVista then stay attached and the handler can keep writing to them.
        vp.setOffscreenPageLimit(4);
        miAdapter = new vpAdapter();
        vp.setAdapter(miAdapter);
        
        //entrada al cambio de paginas
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int vtn) {
				vista_act = vtn;		//obtenemos la vista actual
				//vista_act = 0 = vista_01 . Información sobre las vistas.
				//vista_act = 1 = vista_02
				//vista_act = 2 = vista_03
				//vista_act = 3 = vista_04
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
  
        // Establecer el diseño del título personalizado / utilizado para poder trabajar en esta actividad de otra manera.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        //. Esto es dentro de la visión de la actividad /clase.
        mTitle = (TextView) findViewById(R.id.title_left_text);
        mTitle.setText(R.string.app_name);		// añadimos el texto de la barra superior de la ventana (titulo)
        // The left title shows the app name. mTitle is then reused for the right title, where the
        // handler writes the connection status.
        mTitle = (TextView) findViewById(R.id.title_right_text);

        // Obtenga el adaptador Bluetooth local.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Sino hay un dispositivo Bluetooth entonces mensaje de error y termina el procedimiento.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.msg_toast1, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
         if(D) Log.e(TAG, "++ ON START ++");

        // Si el Bluetooth no está encendido! Pedirle a través de la intersección para permitir al usuario habilitar Bluetooth.
        // Después onActivityResult() se llama para comprobar el resultado.

        if(!mBluetoothAdapter.isEnabled())
        {
            // The result arrives in onActivityResult, which calls setupChat on success; otherwise
            // the service is created here, only once.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }

        // En caso de que no se haya creado anteriormente el servicio de la clase.
        else 
        {
            if (mChatService == null) setupChat();
        }
    }

    /**
     * onActivityResult runs before onResume, so a service created after enabling Bluetooth is
     * started here. Only STATE_NONE triggers start, which leaves a running or connected service
     * alone.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
         if(D) Log.e(TAG, "+ ON RESUME +");

        // Realice una comprobación en onResume () para ver si el servicio ha sido detenido.
        // Si está parado se inicia.
        if (mChatService != null) {

            // Sólo en caso de que el estado sea STATE_NONE (sin estado), entonces significa que se inicia el servicio.
            if (mChatService.getState() == PlastecnicBlueService.STATE_NONE) {
              // Comenzar el subproceso de bluetooth / servicio
              mChatService.start();
            }
        }
    }
    
    //interfaz de usuario de instalación configuración principal de datos*********************************************************

    private void setupChatVista(){
        if(D) Log.d(TAG, "setupChatVista()");

        // Inicializar la matriz que detiene las conversaciones.
        mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
        //mostrar el diseño y el texto a la vista
        mConversationView = (ListView) findViewById(R.id.in);
        mConversationView.setAdapter(mConversationArrayAdapter);
        //carga los datos de los mensajes predefinidos
        MSG_TOAST_RECUR1 = this.getString(R.string.msg_toast3);
        MSG_TOAST_RECUR2 = this.getString(R.string.msg_toast4);
        //carga los datos de los campos TextView para poder trabajar
        mPesoE1 = (TextView) findViewById(R.id.textPesoE1);
        mPesoE2 = (TextView) findViewById(R.id.textPesoE2);
        mPesoE3 = (TextView) findViewById(R.id.textPesoE3);
        mPesoE4 = (TextView) findViewById(R.id.textPesoE4);
        mPesoNeto1 = (TextView) findViewById(R.id.textPesoNeto1);
        mPesoNeto2 = (TextView) findViewById(R.id.textPesoNeto2);
        mPesoBruto = (TextView) findViewById(R.id.textPesoBruto);
        mPesoTara  = (TextView) findViewById(R.id.textPesoTara);
        mPesoMaxE1 = (TextView) findViewById(R.id.textMaxE1);
        mPesoDifE1 = (TextView) findViewById(R.id.textDifE1);
        mPesoMaxE2 = (TextView) findViewById(R.id.textMaxE2);
        mPesoDifE2 = (TextView) findViewById(R.id.textDifE2);
        mPesoMaxE3 = (TextView) findViewById(R.id.textMaxE3);
        mPesoDifE3 = (TextView) findViewById(R.id.textDifE3);
        mPesoMaxE4 = (TextView) findViewById(R.id.textMaxE4);
        mPesoDifE4 = (TextView) findViewById(R.id.textDifE4);
        mPesoMaxBRU = (TextView) findViewById(R.id.textMaxBRU);
        mPesoDifBRU = (TextView) findViewById(R.id.textDifBRU);
        
        mIndRec1 = (RadioButton) findViewById(R.id.IndRec1);
        mIndRec2 = (RadioButton) findViewById(R.id.IndRec2);
        
        mProgBar_E1 = (ProgressBar) findViewById(R.id.progBarE1);
        mProgBar_E2 = (ProgressBar) findViewById(R.id.progBarE2);
        mProgBar_E3 = (ProgressBar) findViewById(R.id.progBarE3);
        mProgBar_E4 = (ProgressBar) findViewById(R.id.progBarE4);
        mProgBar_Bruto = (ProgressBar) findViewById(R.id.progBarBruto);
        
        mToggButt = (ToggleButton) findViewById(R.id.togbt_sonido);

        //recuperamos la información que se guardo en la aplicación, con el metodo getshaderpreference
		SharedPreferences prefe = getSharedPreferences("datos",Context.MODE_PRIVATE);

		//obtenemos y ajustamos los datos del peso máximo del eje 1
        strMaxE1 = prefe.getString("pmax_E1", "9100");
        PesoMax_E1 = Integer.parseInt(strMaxE1);
      //obtenemos y ajustamos los datos del peso máximo del eje 2
        strMaxE2 = prefe.getString("pmax_E2", "9200");
        PesoMax_E2 = Integer.parseInt(strMaxE2);
      //obtenemos y ajustamos los datos del peso máximo del eje 3
        strMaxE3 = prefe.getString("pmax_E3", "9300");
        PesoMax_E3 = Integer.parseInt(strMaxE3);
      //obtenemos y ajustamos los datos del peso máximo del eje 4
        strMaxE4 = prefe.getString("pmax_E4", "9400");
        PesoMax_E4 = Integer.parseInt(strMaxE4);
        
      //obtenemos y ajustamos los datos del peso máximo del total de bruto disponible
        strMaxBRU = prefe.getString("pmax_bru", "41000");
        PesoMax_BRU = Integer.parseInt(strMaxBRU);
        
        //carga el sonido desde la funcion parlantes del celular, AudioManager.STREAM_MUSIC
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // misonidoId stays -1 if the asset cannot be opened; the alarm checks for that before
        // playing.
        if (msoundPool != null) msoundPool.release();
        msoundPool = new SoundPool(20,AudioManager.STREAM_MUSIC,0);
        try{    
        	AssetFileDescriptor descriptor = getAssets().openFd("sound1.mp3");
        	misonidoId = msoundPool.load(descriptor, 1);
        	descriptor.close();
        }catch(IOException e){
            Toast.makeText(getApplicationContext(), "No se ha podido cargar el efecto de sonido desde asset, " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        
        mOutEditText = (EditText) findViewById(R.id.edit_text_out);
        mOutEditText.setOnEditorActionListener(mWriteListener);
        
        mSendButton = (Button) findViewById(R.id.button_send);
        mSendButton.setOnClickListener(new View.OnClickListener(){	//con este botón realizamos

			@Override
			public void onClick(View v){
                // Enviar un mensaje después de hacer clic en el botón
                TextView view = (TextView) findViewById(R.id.edit_text_out);
                // CR LF is appended, so the text passed to sendMessage is never empty, even when
                // the field is.
                String message = view.getText().toString() + "\r"+ "\n";
                sendMessage(message);		//enviamos el mensaje
                
            }
        });
    }

    /**
     * Establecer instancias del chat con el PlastecnicBlueService del objeto de configuración
     */
    private void setupChat() {
         // The handler passed here receives every message from the service.
         if(D) Log.d(TAG, "setupChat()");

        // Inicializar el servicio de bluetooth ***
        mChatService = new PlastecnicBlueService(this, mHandler);

        // Inicializar el buffer buffer de salida
        mOutStringBuffer = new StringBuffer("");
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
         if(D) Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
         if(D) Log.e(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detener el servicio de bluetooth ***
        if (mChatService != null) mChatService.stop();
        if (msoundPool != null) msoundPool.release();
         if(D) Log.e(TAG, "--- ON DESTROY ---");
    }

    private void ensureDiscoverable() {
        if(D) Log.d(TAG, "ensure discoverable");
        // Obtener el estado actual del Scan y en caso de se cumpla lo siguinete mostrar el mensaje en
        // que esta detectable
        if (mBluetoothAdapter.getScanMode() !=
            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    /**
     * Envío del mensaje.
     * @param message Texto String para enviar.
     */
    private void sendMessage(String message) {
        // Compruebe si no está conectado (STATE_CONNECTED), y en caso de ser asi mensaje de error
        if (mChatService.getState() != PlastecnicBlueService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Verificar que mensaje a enviar no vaya vacio.
        if (message.length() > 0) {
            // Obtenga los bytes del mensaje y dígale al servicio de bluetooth para enviar un mensaje.
            byte[] send = message.getBytes();
            mChatService.write(send);	//utilizamos el metodo write en la clase PlastecnicBlueService
                                      //mChatService es el objeto que utilizamos para el servicio del bluetooth
            
            // Reestablecer el StringBuffer y EditText a cero al enviar el mensaje completo
            mOutStringBuffer.setLength(0);
            mOutEditText.setText(mOutStringBuffer);
        }
    }

	/**
	 * Colours a difference view by remaining margin, where dif is maximum minus reading. Above
	 * 2000 is green, 1 to 2000 orange, 0 or below red. With a maximum of 9100, a reading of 7000
	 * gives 2100 (green), 8500 gives 600 (orange) and 9100 gives 0 (red). texto must be a TextView
	 * or the cast throws.
	 */
	public void difer_color (View texto, int dif)	//hacemos un metodo para comprobar el nivel de las diferencias de las viewTexto.
    {
    	//se reciben dos parametros, la vista del texto a cambiar y la diferencia de peso, siendo entero negativo ó
		//positivo en caso de exceder o faltar peso.
		if (dif>2000)
		{//mas de 2000 kg de diferencia: verde
			((TextView) texto).setTextColor(Color.GREEN);
		}
		else if (dif>0)
			{//esta en naranja
			((TextView) texto).setTextColor(0xFFFF9900);
			}
		else	//esta en rojo.
			{
			((TextView) texto).setTextColor(Color.RED);
			}
    	
    }
    
    // Listener del EditText: envía el texto al soltar la tecla enter
    private TextView.OnEditorActionListener mWriteListener =
        new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                String message = view.getText().toString() + "\r" + "\n";
                sendMessage(message);
            }
            if(D) Log.i(TAG, "END onEditorAction");
            return true;
        }
    };
    
    // El Handler que obtiene información regresó desde el servicio PlastecnicBlueService. Convertir estos mensajes en texto.
    private final Handler mHandler = new Handler() {
        // The handler is created on the main thread when the activity is built, so handleMessage
        // runs there and may update views directly.
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                Log.i(TAG,"MESSAGE_STATE_CHANGE: " + msg.arg1);
                // sendMessage and onResume test the same service states.
                switch (msg.arg1) {
                case PlastecnicBlueService.STATE_CONNECTED:	// conectado
                    mTitle.setText(R.string.title_connected_to);		// outra forma de trabajar con las cadenas (android:text="@string/app_name")
                    mTitle.append(mConnectedDeviceName);
                    mConversationArrayAdapter.clear();
                    break;
                case PlastecnicBlueService.STATE_CONNECTING:	// conectando
                    mTitle.setText(R.string.title_connecting);
                    break;
                case PlastecnicBlueService.STATE_LISTEN:	// escuchando
                case PlastecnicBlueService.STATE_NONE:	// sin estado
                    mTitle.setText(R.string.title_not_connected);
                    break;
               }
                break;
            case MESSAGE_WRITE:
                byte[] writeBuf = (byte[]) msg.obj;
                // construir una cadena
                String writeMessage = new String(writeBuf);
                mConversationArrayAdapter.add("Me:  " + writeMessage);
              break;
            case MESSAGE_READ:
            	// arg1 is the number of valid bytes in the buffer. Only that many are turned into
            	// text, using the platform default charset.
            	byte[] readBuf = (byte[]) msg.obj;
            	// construir una cadena
                String readMessage = new String(readBuf, 0, msg.arg1);
                
                //************envio y recepcion de datos entre pesadora y celular*****************//
                String trama = readMessage;
                // A frame is the text between the first '>' and the first '<' of one read. It is
                // decoded only when exactly 25 characters lie between them: five fields of five
                // characters, for axles 1 to 4 and then the gross weight. Any other read still
                // goes into the conversation list below but leaves the weight views untouched.
                int start = trama.indexOf('>');		//obtenemos el inicio del muestreo
            	int end = trama.indexOf('<');		//obtenemos el final del muestreo
            	//realizamos el calculo que se va a dar de todo el mensaje
            	int longitud = end - start -1;
            	//verificamos que la cadena se reciba completamente
            	if (longitud == 25){
            	//integramos la cadena que va a ser char
            	start = start + 1;
            	
            	//realizamos la comprobación de los caracteres que vamos a trabajar
            	
            	char[] buf = new char[longitud];
            	// After the increment, start points just past the '>', so getChars copies the 25
            	// field characters. From here on trama holds only the frame body.
            	trama.getChars(start, end,buf, 0);
            	trama = String.valueOf(buf);
            	//volvemos a cadena String e imprimimos el dato.
            	
            	//obtenemos el valor para el eje 1
            	String str_peso_e1 = trama.substring(0,5) + "0";    //  Eje 1
            	// Each field is scaled by ten by appending "0". Without a '-' the first character
            	// is dropped, so "01234" gives "1234" + "0" = "12340". With a '-' anywhere, all
            	// five characters are kept, so "-0123" gives "-01230", which parses to -1230.
            	// Apart from the sign, the field must hold only digits, or Integer.parseInt
            	// throws.
            	if ((str_peso_e1.indexOf("-"))== -1) { str_peso_e1 = trama.substring(1,5) + "0";}
            	//obtenemos el valor del eje 2
            	String str_peso_e2 = trama.substring(5,10) + "0";  //  Eje 2
            	// Same rule as axle 1, applied to characters 5 to 9.
            	if ((str_peso_e2.indexOf("-"))== -1) { str_peso_e2 = trama.substring(6,10) + "0";}
            	//obtenemos el valor del eje 3
            	String str_peso_e3 = trama.substring(10,15) + "0";  //  Eje 3
            	// Same rule, applied to characters 10 to 14.
            	if ((str_peso_e3.indexOf("-"))== -1) { str_peso_e3 = trama.substring(11,15) + "0";}
            	//obtenemos el valor del eje 4
            	String str_peso_e4 = trama.substring(15,20) + "0";  //  Eje 4
            	// Same rule, applied to characters 15 to 19.
            	if ((str_peso_e4.indexOf("-"))== -1) { str_peso_e4 = trama.substring(16,20) + "0";}
            	//obtenemos el peso total de todos los ejes
            	String str_peso_brut = trama.substring(20,25) + "0"; // total de peso bruto disponible.
            	// Same rule for gross, on characters 20 to 24; "04100" becomes "41000". This
            	// string goes to the gross view as is, without the five-digit formatting used for
            	// net and tare.
            	if ((str_peso_brut.indexOf("-"))== -1) { str_peso_brut = trama.substring(21,25) + "0";}
            	//ajustamos las cadenas a enteros para poder operar en las restas y comparaciones
            	int int_peso_e1 = Integer.parseInt(str_peso_e1);
            	int int_peso_e2 = Integer.parseInt(str_peso_e2);	//obtenemos el peso del eje 2
            	int int_peso_e3 = Integer.parseInt(str_peso_e3);
            	int int_peso_e4 = Integer.parseInt(str_peso_e4);
            	//realizamos la suma de los pesos de los 4 ejes.
            	int int_peso_neto = int_peso_e1+int_peso_e2+int_peso_e3+int_peso_e4;
            	//obtenemos el peso disponible.
            	int int_peso_bruto = Integer.parseInt(str_peso_brut);
            	//calcular peso tara
            	int int_peso_tara = int_peso_bruto - int_peso_neto;
            	//comparamos la diferencia de peso
            	int PesoDif_E1 = PesoMax_E1 - int_peso_e1;
            	// Net is the sum of the four axles and tare is gross minus net. Each difference is
            	// its stored maximum minus the reading, positive while under the limit. Example:
            	// axles 2000 + 2500 + 3000 + 3500 = 11000 net, gross 15000 gives tare 4000, and
            	// with the default gross maximum of 41000 the gross difference is 26000.
            	int PesoDif_E2 = PesoMax_E2 - int_peso_e2;
            	int PesoDif_E3 = PesoMax_E3 - int_peso_e3;
            	int PesoDif_E4 = PesoMax_E4 - int_peso_e4;
            	int PesoDif_BRU = PesoMax_BRU - int_peso_bruto;
            	
            	//parseamos a formato de 5cifras el resultado de los valores.
            	NumberFormat formatter = new DecimalFormat("00000");
            	// The pattern pads to at least five digits and keeps a leading '-', so 740 shows
            	// as "00740" and -300 as "-00300". Values above 99999 print in full.
            	String str_peso_neto = formatter.format(int_peso_neto);
            	String str_peso_tara = formatter.format(int_peso_tara);
            	String str_peso_difE1 = formatter.format(PesoDif_E1);
            	String str_peso_difE2 = formatter.format(PesoDif_E2);
            	String str_peso_difE3 = formatter.format(PesoDif_E3);
            	String str_peso_difE4 = formatter.format(PesoDif_E4);
            	String str_peso_difBRU = formatter.format(PesoDif_BRU);
            	
            	//realizamos en parte lo que es el control de sonidos cuando se exceda el peso bruto disponible.
            	if (sonido_est)	//si el sonido esta activado, realizamos periodo de sonido.
            	{
            		// The alarm runs only while the toggle is on and gross exceeds its maximum.
            		// timeson counts frames: a play starts only when it equals PAUSA_SON, then it
            		// steps 4, 3, 2, 1 and resets. The sound therefore plays on frames 1, 5, 9 and
            		// so on. Dropping back under the limit resets the count, so the next excess
            		// sounds on its first frame. misonidoId stays -1 if the asset could not be
            		// opened, which keeps it silent.
            		if (PesoDif_BRU < 0) //significa que exede
                	{// realizamos sonido solo cuando timeson sea igual a PAUSA_SON,
            		//toma el valor inicial preestablecido.
                		if ((timeson == PAUSA_SON)&&(misonidoId!=-1)){
                			//play(id del sonidos, volumen izquierdo, volumen derecho, 
                			//prioridad del reproductor (suena el ultimo), numero de repeticiones (-1 contínuo
                			// velocidad de reproducción- float)
                			msoundPool.play(misonidoId, 1, 1, 0, 0, 1);}
                		//decrementamos el tiempo de reproducción de sonido, cuando timeson sean 0.
                		timeson--;
                		// Resetting at zero keeps timeson within 1..PAUSA_SON.
                		if (timeson==0){timeson = PAUSA_SON;} //pausa de 4 periodos, sino exceda el peso este 
                		//se inicializa
                		//tiempo de espera de timeson en periodos.
                		}
                else {timeson = PAUSA_SON; //sino tocaba el sonido se inicializa
            		}//fin si exceda el peso
            		}//fin si sonido esta activado
            	
            		///comprobacion general de registro de pesos**********************
            		// Esta es la función que va enviar el mensaje al la vista que se esta mostrando. 
            		//Estas validaciones permiten evitar errores en la parte gráfica de la aplicación
            		if (vista_act == 2){
            			// Only the page being shown is written: page 2 holds the totals and page 1
            			// the axles, while pages 0 and 3 get nothing. These views are looked up in
            			// setupChatVista, which runs as each page is inflated.
            			mPesoTara.setText(str_peso_tara);
            			mPesoNeto2.setText(str_peso_neto);
            			mPesoBruto.setText(str_peso_brut);
            			mPesoDifBRU.setText(str_peso_difBRU);
            			// The radio button flips on every decoded frame, so its blinking shows
            			// that frames keep arriving.
            			if (mIndRec2.isChecked()){mIndRec2.setChecked(false);} else {mIndRec2.setChecked(true);}
            			
            			// obtenemos el valor del peso a través de la barra de progreso y el valor máximo del peso que se haya salvado para ello.
            			mProgBar_Bruto.setProgress(int_peso_bruto);
            			difer_color(mPesoDifBRU,PesoDif_BRU);
            		}
            		
            		if (vista_act == 1){
            		//despues de recibir el mensaje se debe generar la siguiente actividad
            		mPesoE1.setText(str_peso_e1);
            		mPesoE2.setText(str_peso_e2);
            		mPesoE3.setText(str_peso_e3);
            		mPesoE4.setText(str_peso_e4);
            		mPesoNeto1.setText(str_peso_neto);
            		mPesoDifE1.setText("Dif:"+str_peso_difE1);
            		mPesoDifE2.setText("Dif:"+str_peso_difE2);
            		mPesoDifE3.setText("Dif:"+str_peso_difE3);
            		mPesoDifE4.setText("Dif:"+str_peso_difE4);
            		
            		// Same frame indicator for the axle page.
            		if (mIndRec1.isChecked()){mIndRec1.setChecked(false);} else {mIndRec1.setChecked(true);}
            		
            		//obtenemos el valor del peso a través de la barra de progreso y el valor máximo del peso que se haya salvado para ello.
            		mProgBar_E1.setProgress(int_peso_e1);
            		mProgBar_E2.setProgress(int_peso_e2);
            		mProgBar_E3.setProgress(int_peso_e3);
            		mProgBar_E4.setProgress(int_peso_e4);
            		
            		difer_color(mPesoDifE1,PesoDif_E1);
            		difer_color(mPesoDifE2,PesoDif_E2);
            		difer_color(mPesoDifE3,PesoDif_E3);
            		difer_color(mPesoDifE4,PesoDif_E4);
            		}
            		        		
            	}///fin si la longitud es igual a 25
            	
            	// construir una cadena del mensaje no vacío.
            	readMessage = mConnectedDeviceName + ":  " + readMessage;
            	// Every read, decoded or not, is listed under the name saved by an earlier
            	// MESSAGE_DEVICE_NAME.
            	mConversationArrayAdapter.add(readMessage);
            	
            	break;
            case MESSAGE_DEVICE_NAME:
                // salvar el nombre del dispositivo conectado
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(), getString(R.string.msg_toast2) + " " + mConnectedDeviceName,
                               Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_TOAST:
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(D) Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case REQUEST_CONNECT_DEVICE:
            // Cuando DeviceListActivity devuelve la dirección MAC del dispositivo
            if (resultCode == Activity.RESULT_OK) {
                // Obtener la dirección MAC del dispositivo
                String address = data.getExtras()
                                     .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                // Obtener el objeto del dispositivo Bluetooth
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Intentar conectarse al dispositivo
                mChatService.connect(device);
            }
            break;
        case REQUEST_ENABLE_BT:
            // Cuando la intensión de solicitar habilitar Bluetooth devuelve
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth está ahora habilitado, establecemos valores.
                setupChat();
            } else {
                // El usuario no habilitó Bluetooth o hubo un error.
                Log.d(TAG, "BT not enabled");
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
    
    /**
     * Botones que muestran el diálogo de ajuste del peso máximo.
     */
    public void mostrardialogo_bru(View v)	//generamos la función para el botón al dar click.
    {
    	// id_dialog must be set before showDialog, because onCreateDialog and both dialog
    	// listeners switch on it: 0 is gross, 1 to 4 are axles.
    	id_dialog = 0;
    	showDialog(id_dialog);	//con este metodo podemos obtener la información de la función onCreateDialog que definimos a continuación.
  
    }
    
    public void mostrardialogo_eje1(View v)	//generamos la función para el botón al dar click.
    {
    	id_dialog = 1;
    	showDialog(id_dialog);	//con este metodo podemos obtener la información de la función onCreateDialog que definimos a continuación.
  
    }

    public void mostrardialogo_eje2(View v)	//generamos la función para el botón al dar click.
    {
    	id_dialog = 2;
    	showDialog(id_dialog);	//con este metodo podemos obtener la información de la función onCreateDialog que definimos a continuación.
    	
    }
    
    public void mostrardialogo_eje3(View v)	//generamos la función para el botón al dar click.
    {
    	id_dialog = 3;
    	showDialog(id_dialog);	//con este metodo podemos obtener la información de la función onCreateDialog que definimos a continuación.
    	
    }
    
    public void mostrardialogo_eje4(View v)	//generamos la función para el botón al dar click.
    {
    	id_dialog = 4;
    	showDialog(id_dialog);	//con este metodo podemos obtener la información de la función onCreateDialog que definimos a continuación.
    	
    }
    
    /**
     * se activa sonido por botón con toggle encendido o apagado sonido
     */
    public void sonido_onoff(View v)	//generamos la función para el botón al dar click.
    {
    	if (mToggButt.isChecked()){sonido_est = true;}	//encendido
    	else {sonido_est = false;}
    }
    
    /**
     * Passes the tare, net and gross texts exactly as shown on page 2. The extra keys must match
     * the ones the receiving activity reads.
     */
    public void mostrar_ubicmail(View v)
    {
    	//cargamos la ventana
    	Intent i = new Intent(this,Ubicacion_email.class);
    	//metemos informacion, la clave es el nombre con que lo recibe el otro intent
    	i.putExtra("p_ta", mPesoTara.getText().toString());		//peso tara
    	i.putExtra("p_ne", mPesoNeto2.getText().toString());	//peso neto
    	i.putExtra("p_br", mPesoBruto.getText().toString());	//peso bruto
    	startActivity(i);	//lanzamos la nueva actividad descrita.
    }
    
    /*
     * dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	// showDialog caches one dialog per id, which is why OK and Cancel call removeDialog: the
    	// next showDialog rebuilds it and the seek bar starts from the current maximum. id equals
    	// id_dialog, which is set just before showDialog. The listener is attached before
    	// setProgress, so each case must look up its mdvalor_ view first, because setProgress can
    	// call the listener, which writes to that view.
    	Dialog dialogo = new Dialog(this);
    	dialogo.setTitle(R.string.tit_dialogo);
        dialogo.setContentView(R.layout.dialogo_ajuste);
        
        mdtextovalor = (TextView) dialogo.findViewById(R.id.tv_textovalor);
        mdseekvalor = (SeekBar) dialogo.findViewById(R.id.seekB_valor);
        mdseekvalor.setOnSeekBarChangeListener(new SeekListener());
        
        mdbtnOk = (Button) dialogo.findViewById(R.id.btnOk);
        mdbtnOk.setOnClickListener(new botonesListener());
        
        mdbtnCancel = (Button) dialogo.findViewById(R.id.btnCancel);
        mdbtnCancel.setOnClickListener(new botonesListener());
        
        mdbtnSuma100 = (Button) dialogo.findViewById(R.id.btnsuma100);
        mdbtnSuma100.setOnClickListener(new botonesListener());
        
        mdbtnResta100 = (Button) dialogo.findViewById(R.id.btnresta100);
        mdbtnResta100.setOnClickListener(new botonesListener());
        
        switch (id)	//creamos según el id.
        {
        case 0: //id=0
        	mdvalor_0 = (TextView) dialogo.findViewById(R.id.tv_valor);
        	//id=0 es el de peso bruto
        	mdtextovalor.setText(R.string.peso_mod01);
        	PesoMax_BRU_mod = PesoMax_BRU;// el valor del peso actual lo pasamos para la modificación.
            // The seek bar counts hundreds, so 41000 becomes 410. Gross edits go to
            // PesoMax_BRU_mod, and the live maximum stays unchanged until OK.
            mdseekvalor.setProgress(PesoMax_BRU_mod/100);
        	break;
        case 1: //id=1
        	//id=1 es el de peso ejey1
        	mdvalor_1 = (TextView) dialogo.findViewById(R.id.tv_valor);
        	mdtextovalor.setText(R.string.peso_mod02);
            // Axle edits write straight into PesoMax_E1..E4 while the dialog is open, so the
            // displayed differences and colours follow the bar before OK. Cancel restores them
            // from preferences.
            mdseekvalor.setProgress(PesoMax_E1/100);
        	break;
        case 2: //id=2
        	//id=2 es el de peso ejey2
        	mdvalor_2 = (TextView) dialogo.findViewById(R.id.tv_valor);
        	mdtextovalor.setText(R.string.peso_mod03);
            mdseekvalor.setProgress(PesoMax_E2/100);
        	break;
        case 3: //id=3
        	//id=3 es el de peso ejey3
        	mdvalor_3 = (TextView) dialogo.findViewById(R.id.tv_valor);
        	mdtextovalor.setText(R.string.peso_mod04);
            mdseekvalor.setProgress(PesoMax_E3/100);
        	break;
        case 4: //id=4
        	//id=4 es el de peso ejey4
        	mdvalor_4 = (TextView) dialogo.findViewById(R.id.tv_valor);
        	mdtextovalor.setText(R.string.peso_mod05);
            mdseekvalor.setProgress(PesoMax_E4/100);
        	break;
        
        }
        
    	return dialogo;
    }

    public void conectar_dispo(View v)	
    {
  	  Intent serverIntent = new Intent(this, DeviceListActivity.class);
  	  startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }
    
    //seekListener**************
    class SeekListener implements SeekBar.OnSeekBarChangeListener
    {
    	 @Override
    	 public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
    	 {
    		 switch (id_dialog)
    		 {
       		 case 0: //id=0
      			 // Progress is in hundreds, so 91 becomes 9100. Only gross has a separate working
      			 // value.
      			 PesoMax_BRU_mod = progress*100;	//solo permitimos pasos de 100 en 100
      			 mdvalor_0.setText(String.valueOf(PesoMax_BRU_mod));	//obtenemos el valor en el dialogo desplazado.
      			 break;
      		 case 1: //id=1
      			 PesoMax_E1 = progress*100;	//solo permitimos pasos de 100 en 100
      			 mdvalor_1.setText(String.valueOf(PesoMax_E1));	//obtenemos el valor en el dialogo desplazado.
      			 break;
      		 case 2: //id=2
      			 PesoMax_E2 = progress*100;	//solo permitimos pasos de 100 en 100
      			 mdvalor_2.setText(String.valueOf(PesoMax_E2));	//obtenemos el valor en el dialogo desplazado.
      			 break;
      		 case 3: //id=3
      			 PesoMax_E3 = progress*100;	//solo permitimos pasos de 100 en 100
      			 mdvalor_3.setText(String.valueOf(PesoMax_E3));	//obtenemos el valor en el dialogo desplazado.
      			 break;
      		 case 4: //id=4
      			 PesoMax_E4 = progress*100;	//solo permitimos pasos de 100 en 100
      			 mdvalor_4.setText(String.valueOf(PesoMax_E4));	//obtenemos el valor en el dialogo desplazado.
      			 break;
      		 }
    	 }
    	 @Override
    	 public void onStartTrackingTouch(SeekBar seekBar)
       	 {
    	 }
    	 @Override
    	 public void onStopTrackingTouch(SeekBar seekBar)
       	 {
       	 }
    	 
    }
    
    //OK BUTTON****************
    class  botonesListener implements View.OnClickListener
    {
		@Override
    	public void onClick(View v)		//se activa la función al hacer click sobre el botón
    	{
    		NumberFormat formatter = new DecimalFormat("00000");
    		// obtencion de la referencia al archivo de la memoria no volátil (preferencias).
    		SharedPreferences prefe = getSharedPreferences("datos",Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = prefe.edit();
    		switch (v.getId())
    		{
    		case R.id.btnresta100: //Presiono Resta 100.
                switch(id_dialog){
                case 0:	//id=0
                	// Steps down by 100, floored at 0. The bar is then moved to match, and the
                	// listener writes back the value for that position.
                	PesoMax_BRU_mod = PesoMax_BRU_mod - 100;
                	if (PesoMax_BRU_mod <= 0){PesoMax_BRU_mod = 0;}
                	mdvalor_0.setText(String.valueOf(PesoMax_BRU_mod));
                	mdseekvalor.setProgress(PesoMax_BRU_mod/100);	//se refleja el valor sobre el SeekBar
                	break;
                case 1:	//id=1
                	PesoMax_E1 = PesoMax_E1 - 100;
                	if (PesoMax_E1 <= 0){PesoMax_E1 = 0;}
                	mdvalor_1.setText(String.valueOf(PesoMax_E1));
                	mdseekvalor.setProgress(PesoMax_E1/100);	//se refleja el valor sobre el SeekBar
                	break;
                case 2:	//id=2
                	PesoMax_E2 = PesoMax_E2 - 100;
                	if (PesoMax_E2 <= 0){PesoMax_E2 = 0;}
                	mdvalor_2.setText(String.valueOf(PesoMax_E2));
                	mdseekvalor.setProgress(PesoMax_E2/100);	//se refleja el valor sobre el SeekBar
                	break;
                case 3:	//id=3
                	PesoMax_E3 = PesoMax_E3 - 100;
                	if (PesoMax_E3 <= 0){PesoMax_E3 = 0;}
                	mdvalor_3.setText(String.valueOf(PesoMax_E3));
                	mdseekvalor.setProgress(PesoMax_E3/100);	//se refleja el valor sobre el SeekBar
                	break;
                case 4:	//id=4
                	PesoMax_E4 = PesoMax_E4 - 100;
                	if (PesoMax_E4 <= 0){PesoMax_E4 = 0;}
                	mdvalor_4.setText(String.valueOf(PesoMax_E4));
                	mdseekvalor.setProgress(PesoMax_E4/100);	//se refleja el valor sobre el SeekBar
                	break;
                }
    			break;
    		case R.id.btnsuma100: //Presiono Suma 100.
                switch(id_dialog){
                case 0:	//id=0
                	PesoMax_BRU_mod = PesoMax_BRU_mod + 100;
                	// Capped at 99900, the largest multiple of 100 that still formats as five
                	// digits.
                	if (PesoMax_BRU_mod >= 99900){PesoMax_BRU_mod = 99900;}
                	mdvalor_0.setText(String.valueOf(PesoMax_BRU_mod));
                	mdseekvalor.setProgress(PesoMax_BRU_mod/100);	//se refleja el valor sobre el SeekBar
                	break;
                case 1:	//id=1
                	PesoMax_E1 = PesoMax_E1 + 100;
                	if (PesoMax_E1 >= 99900){PesoMax_E1 = 99900;}
                	mdvalor_1.setText(String.valueOf(PesoMax_E1));
                	mdseekvalor.setProgress(PesoMax_E1/100);	//se refleja el valor sobre el SeekBar
                	break;
                case 2:	//id=2
                	PesoMax_E2 = PesoMax_E2 + 100;
                	if (PesoMax_E2 >= 99900){PesoMax_E2 = 99900;}
                	mdvalor_2.setText(String.valueOf(PesoMax_E2));
                	mdseekvalor.setProgress(PesoMax_E2/100);	//se refleja el valor sobre el SeekBar
                	break; 
                case 3:	//id=3
                	PesoMax_E3 = PesoMax_E3 + 100;
                	if (PesoMax_E3 >= 99900){PesoMax_E3 = 99900;}
                	mdvalor_3.setText(String.valueOf(PesoMax_E3));
                	mdseekvalor.setProgress(PesoMax_E3/100);	//se refleja el valor sobre el SeekBar
                	break; 
                case 4:	//id=4
                	PesoMax_E4 = PesoMax_E4 + 100;
                	if (PesoMax_E4 >= 99900){PesoMax_E4 = 99900;}
                	mdvalor_4.setText(String.valueOf(PesoMax_E4));
                	mdseekvalor.setProgress(PesoMax_E4/100);	//se refleja el valor sobre el SeekBar
                	break; 
                }
    			break;
    		case R.id.btnOk: //Presiono OK. actualiza el dato máximo de los ejes
               switch(id_dialog){
               case 0: //id=0
            	   //peso bruto máximo se actualiza el valor del peso máximo Bruto
                   PesoMax_BRU = PesoMax_BRU_mod;	//igualamos el peso modificado a peso actual
                   strMaxBRU = formatter.format(PesoMax_BRU);
                   //guardamos la información en el archivo de la memoria no volátil (preferencias):
                   editor.putString("pmax_bru", strMaxBRU);	//peso maximo bruto
                   editor.commit();
               break;
               case 1: //id=1			actualizamos el peso máximo del eje 1
                   strMaxE1 = formatter.format(PesoMax_E1);
                   //guardamos la información en el archivo de la memoria no volátil (preferencias):
                   editor.putString("pmax_E1", strMaxE1);	//peso maximo eje 1
                   editor.commit();
               break;
               case 2: //id=2			actualizamos el peso máximo del eje 2
                   strMaxE2 = formatter.format(PesoMax_E2);
                   //guardamos la información en el archivo de la memoria no volátil (preferencias):
                   editor.putString("pmax_E2", strMaxE2);	//peso maximo eje 2
                   editor.commit();
               break;  
               case 3: //id=3			actualizamos el peso máximo del eje 3
                   strMaxE3 = formatter.format(PesoMax_E3);
                   //guardamos la información en el archivo de la memoria no volátil (preferencias):
                   editor.putString("pmax_E3", strMaxE3);	//peso maximo eje 3
                   editor.commit();
               break; 
               case 4: //id=4			actualizamos el peso máximo del eje 4
                   strMaxE4 = formatter.format(PesoMax_E4);
                   //guardamos la información en el archivo de la memoria no volátil (preferencias):
                   editor.putString("pmax_E4", strMaxE4);	//peso maximo eje 4
                   editor.commit();
               break;
               }//fin del switch IDdialog
               // Removing the dialog makes the next showDialog rebuild it from current values.
               removeDialog(id_dialog);
    		break;
    		default:	// se presiono el botón cancelar.
    			//en estos casos colocamos los valores que estan cargados en las preferencias.
    			strMaxE1 = prefe.getString("pmax_E1", "9100");
                PesoMax_E1 = Integer.parseInt(strMaxE1);
                //leemos las preferencias, con valores por defecto
    			strMaxE2 = prefe.getString("pmax_E2", "9200");
                PesoMax_E2 = Integer.parseInt(strMaxE2);
                //leemos las preferencias, con valores por defecto
                strMaxE3 = prefe.getString("pmax_E3", "9300");
                PesoMax_E3 = Integer.parseInt(strMaxE3);
                //leemos las preferencias, con valores por defecto
                strMaxE4 = prefe.getString("pmax_E4", "9400");
                PesoMax_E4 = Integer.parseInt(strMaxE4);
    			//leemos la información del peso máximo total
                strMaxBRU = prefe.getString("pmax_bru", "41000");
                PesoMax_BRU = Integer.parseInt(strMaxBRU);
                
    			editor.commit();
    			removeDialog(id_dialog);
    		 break;
    		}
    	}
    }
    
    /*
     * Adaptador personalizado, que permite representar los datos en los viewpager
     */
    private class vpAdapter extends PagerAdapter{
    	@Override
    	public int getCount() {
    		return 4;
    	}

    	@Override
    	public boolean isViewFromObject(View view, Object object) {
    		// Objeto anterior Trae identificador del objeto creado. La vista identifica la página que se tiene seleccionada.
    		return view == object;
    	}

    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) 
    	{
    		//Borro la vista
    		container.removeView((View) object);
    	}
 
    	/**
    	 * Runs after each pager update and refreshes the maximum labels and the progress bar
    	 * ranges. Each bar's range is its maximum, so a reading at or above the maximum shows a
    	 * full bar.
    	 */
    	@Override
    	public void finishUpdate(ViewGroup container)
    	{
    		//Actualizar los máximos mostrados en las páginas.
            	
    		mPesoMaxE1.setText("Max:"+strMaxE1);
    		mPesoMaxE2.setText("Max:"+strMaxE2);
    		mPesoMaxE3.setText("Max:"+strMaxE3);
    		mPesoMaxE4.setText("Max:"+strMaxE4);
    		//muestra el valor maximo
    		mPesoMaxBRU.setText(strMaxBRU);

    		//actualizamos los valores del progress bar
    		mProgBar_E1.setMax(PesoMax_E1);
    		mProgBar_E2.setMax(PesoMax_E2);
    		mProgBar_E3.setMax(PesoMax_E3);
    		mProgBar_E4.setMax(PesoMax_E4);
    		
    		mProgBar_Bruto.setMax(PesoMax_BRU);
    	}

    	@Override
    	public Object instantiateItem(ViewGroup container, int position)
    	{
    		View v = null;
    		LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     
    		switch(position)
    		{
    		case 0:
    			v = inflater.inflate(R.layout.vista_01, null);
    			break;
    		case 1:
    			v = inflater.inflate(R.layout.vista_02, null);
    			break;
    		case 2:
    			v = inflater.inflate(R.layout.vista_03, null);
    		break;
    		case 3:
    			v = inflater.inflate(R.layout.vista_04, null);
    		break;
    		}
    		//Agrego puntero con layout al viewPager
    		container.addView(v,0);
    		
    		// Runs after every page is added. findViewById only finds views of pages already
    		// added, so fields for later pages fill in on later calls. Each call also replaces the
    		// conversation adapter and the sound pool and reloads the maxima from preferences.
    		setupChatVista();
    		
    		return v;
    	}
    
    	//Método que permite identificar el título de cada página de manera local,
    	//estos títulos los traemos desde los recursos de cadenas.
    	@Override
    	public CharSequence getPageTitle(int position){
    		String titulo = new String();
    		switch (position)
    		{
    		case 0:
    			titulo = getString(R.string.tit_vent01);
    			break;
    		case 1:
    			titulo = getString(R.string.tit_vent02);
    			break;
    		case 2:
    			titulo = getString(R.string.tit_vent03);
    			break;
    		case 3:
    			titulo = getString(R.string.tit_vent04);
    			break;
    		}
    		return titulo;
    	}
    	
    	@Override
    	public void startUpdate(ViewGroup container)
    	{
    		
    	}
    	
    	@Override
    	public Parcelable saveState()
    	{
    		// Returning null saves no pager state.
    		return null;
    	}
 
 
    }
}
