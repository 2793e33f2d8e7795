/*
 * Keeps a single Bluetooth RFCOMM link and runs its blocking work on three threads: one accepts
 * incoming connections, one dials a chosen device, and one reads from and writes to the open
 * socket. The public start, connect and stop methods, and the private connected method, all
 * synchronize on the service, cancel the threads that are no longer wanted, start the next thread
 * and report the new state to the Handler. Each thread calls back into connected on success, or
 * into avisarYEscuchar on a real failure, which posts a toast and returns to listening. Data that
 * is read or written, the device name and toasts all reach the activity only as Handler messages.
 */
package wellavia.PlastecnicBlueV3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Enlace serie Bluetooth (RFCOMM) entre el celular y la pesadora.
 * Escucha conexiones entrantes, conecta con un dispositivo y mantiene la conexión;
 * cada cambio se envía al Handler de la actividad con los mensajes MESSAGE_*.
 */
public class PlastecnicBlueService {
    // Depuración
    private static final String TAG = "PlastecnicBlueService";
    private static final boolean D = true;

    // Nombre del registro SDP al escuchar y UUID del perfil de puerto serie (SPP)
    private static final String NAME = "PlastecnicBlue";
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Estados del enlace: los mismos números que lee el Handler de la actividad
    public static final int STATE_NONE = 0;       // sin estado
    public static final int STATE_LISTEN = 1;     // escuchando conexiones entrantes
    public static final int STATE_CONNECTING = 2; // conectando con un dispositivo
    public static final int STATE_CONNECTED = 3;  // conectado

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    /**
     * The service holds at most one thread of each kind, and the pattern `field = cancelar(field)`
     * cancels a thread and clears its field in one step.
     */
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Always read and written under the service's lock, so a thread's state check and its call to
     * connected cannot interleave with start, connect or stop.
     */
    private int mState;

    /**
     * @param context contexto de la actividad
     * @param handler Handler que recibe los mensajes en la actividad
     */
    public PlastecnicBlueService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    // Cambia el estado y lo comunica a la actividad
    private synchronized void setState(int state) {
        if (D) Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        // arg1 carries the new state and arg2 is unused (-1).
        mHandler.obtainMessage(PlastecnicBlueV3.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Suelta cualquier conexión y escucha conexiones entrantes (estado 1).
     */
    public synchronized void start() {
        if (D) Log.d(TAG, "start");
        mConnectThread = cancelar(mConnectThread);
        mConnectedThread = cancelar(mConnectedThread);
        // A running accept thread is kept, so calling start again does not open a second listening
        // socket.
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Inicia la conexión con un dispositivo (estado 2).
     */
    public synchronized void connect(BluetoothDevice device) {
        if (D) Log.d(TAG, "connect to: " + device);
        // The accept thread is left running, so an incoming connection can still win while this
        // outgoing one is being attempted.
        mConnectThread = cancelar(mConnectThread);
        mConnectedThread = cancelar(mConnectedThread);
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Hace del socket el enlace con el dispositivo (estado 3).
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (D) Log.d(TAG, "connected");
        mConnectThread = cancelar(mConnectThread);
        mConnectedThread = cancelar(mConnectedThread);
        // When connected is reached from the accept thread's own loop, this cancels the calling
        // thread: its flag is set and its server socket closed, so the loop ends once connected
        // returns.
        mAcceptThread = cancelar(mAcceptThread);
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // El nombre del dispositivo se envía antes del estado: el título lo muestra
        enviarTexto(PlastecnicBlueV3.MESSAGE_DEVICE_NAME, PlastecnicBlueV3.DEVICE_NAME, device.getName());
        setState(STATE_CONNECTED);
    }

    /**
     * Detiene todos los hilos (estado 0).
     */
    public synchronized void stop() {
        if (D) Log.d(TAG, "stop");
        mConnectThread = cancelar(mConnectThread);
        mConnectedThread = cancelar(mConnectedThread);
        mAcceptThread = cancelar(mAcceptThread);
        setState(STATE_NONE);
    }

    /**
     * Escribe en el enlace, solo si está conectado.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            // Data written while the link is not connected is dropped without notice.
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        // The write runs outside the lock, so a blocking write does not hold up state changes.
        r.write(out);
    }

    // Envía a la actividad un mensaje con un texto bajo la clave dada
    private void enviarTexto(int what, String clave, String texto) {
        Message msg = mHandler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(clave, texto);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    // Envía un aviso a la actividad y vuelve a escuchar
    private void avisarYEscuchar(String aviso) {
        enviarTexto(PlastecnicBlueV3.MESSAGE_TOAST, PlastecnicBlueV3.TOAST, aviso);
        // start cancels the connect and connected threads, which includes the thread that is
        // calling here; that thread returns right after this call.
        start();
    }

    /**
     * Always returns null. On a non-null thread it calls cancel first.
     */
    private static <T extends Hilo> T cancelar(T hilo) {
        if (hilo != null) hilo.cancel();
        return null;
    }

    /**
     * Hilo del enlace: demonio, y se cancela interrumpiéndolo y cerrando su socket.
     */
    private abstract static class Hilo extends Thread {
        /**
         * Lets a thread tell an IOException caused by its own cancel from a real failure, so that
         * a cancel never toasts or restarts listening.
         */
        volatile boolean mmCancelado = false;
        /**
         * Volatile because cancel runs on another thread; each subclass stores its socket here
         * before blocking on it, so close can break the block.
         */
        volatile Closeable mmSocket;

        Hilo(String nombre) {
            super(nombre);
            setDaemon(true);
        }

        void cancel() {
            mmCancelado = true;
            interrupt();
            try {
                // Closing the socket makes a blocked accept, connect or read throw IOException,
                // which ends the thread's run.
                if (mmSocket != null) mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of socket failed", e);
            }
        }
    }

    /**
     * Espera una conexión entrante de la pesadora.
     */
    private class AcceptThread extends Hilo {
        AcceptThread() {
            super("AcceptThread");
        }

        @Override
        public void run() {
            BluetoothServerSocket serverSocket;
            try {
                serverSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
                // Stored so that cancel can close the server socket and end a blocked accept.
                mmSocket = serverSocket;
            } catch (IOException e) {
                Log.e(TAG, "listen() failed", e);
                return;
            }
            // The loop also ends when accept throws, which is what a close from cancel causes.
            while (!mmCancelado) {
                BluetoothSocket socket;
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    break;
                }
                synchronized (PlastecnicBlueService.this) {
                    // An incoming link is taken only while listening or dialing. Once connected,
                    // or after stop, the extra socket is closed, and holding the lock keeps the
                    // state fixed between this check and connected.
                    if (mState == STATE_LISTEN || mState == STATE_CONNECTING) {
                        connected(socket, socket.getRemoteDevice());
                    } else {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Could not close unwanted socket", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Conecta con el dispositivo elegido.
     */
    private class ConnectThread extends Hilo {
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device) {
            super("ConnectThread");
            mmDevice = device;
        }

        @Override
        public void run() {
            // La búsqueda de dispositivos hace lenta la conexión
            mAdapter.cancelDiscovery();
            BluetoothSocket socket;
            try {
                socket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
                // Stored before the blocking connect, so cancel can close it and abort the
                // attempt.
                mmSocket = socket;
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect() failed", e);
                // A failure that follows a cancel comes from the close, so it is not reported.
                if (!mmCancelado) avisarYEscuchar(PlastecnicBlueV3.MSG_TOAST_RECUR1);
                return;
            }
            synchronized (PlastecnicBlueService.this) {
                // A cancel can arrive after connect succeeds but before the lock is taken; the
                // socket is already closed by then, so the result is dropped.
                if (mmCancelado) return;
                // Cleared first so that connected's cancelar does not close the socket that has
                // just been opened.
                mConnectThread = null;
                connected(socket, mmDevice);
            }
        }
    }

    /**
     * Lee del enlace conectado y escribe en él.
     */
    private class ConnectedThread extends Hilo {
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            super("ConnectedThread");
            // Lets cancel close the live link, which ends the blocked read in run.
            mmSocket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }
            mmInStream = in;
            mmOutStream = out;
        }

        @Override
        public void run() {
            while (true) {
                // Un búfer nuevo por lectura: la actividad lo lee más tarde
                byte[] buffer = new byte[1024];
                try {
                    int bytes = mmInStream.read(buffer);
                    // A return of -1 (end of stream) is handled like a read error: a toast, then
                    // listening again.
                    if (bytes < 0) throw new IOException("fin del enlace");
                    // arg1 is the count of valid bytes; only that many bytes of the 1024-byte
                    // buffer hold data.
                    mHandler.obtainMessage(PlastecnicBlueV3.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                } catch (IOException e) {
                    Log.e(TAG, "disconnected", e);
                    if (!mmCancelado) avisarYEscuchar(PlastecnicBlueV3.MSG_TOAST_RECUR2);
                    return;
                }
            }
        }

        void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                // The caller's array is posted as it is, and a failed write is only logged, with
                // no state change.
                mHandler.obtainMessage(PlastecnicBlueV3.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }
    }
}
