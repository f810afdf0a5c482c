package taximeter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the Bluetooth taximeter (a device the app talks to over RFCOMM; the real one can't
 * be had). It keeps a meter's state and speaks its line protocol, as the app's code reads it:
 * <ul>
 * <li>every second (statusIntervalMs) a status frame "METER|content|cs\r\n" in the format
 * util.ParseDataFromBT reads: content = "SN&amp;G=1;lon;lat;gpsSpeed;speed&amp;tx=1;fee;distance;
 * totalDistance;totalCount;0;0;zeroDistance;time" when vacant, "...;speed&amp;tx=2;distance;
 * waitMinutes;fee;tripNo;startTime;time" when hired; cs = sum of the chars up to the last '|'
 * mod 256, three digits; lon/lat as degrees then minutes x 10000; times ssmmhhddMMyy; money in
 * VND, distances in metres;</li>
 * <li>commands "*$$$$$$,METER|NAME|...#\r\n": HIRED (start a trip), STOP (pause/resume waiting
 * time), VACANT (end the trip and record it), READ1 (send the shift's trips), DELETE (close the
 * shift: forget them), PRINT (print the last receipt), FEE (extra fees added to the last fare:
 * "FEE|road;tip;promotion;...|"). Each accepted command is echoed back as received; a command it
 * can't do now is answered "*$$$$$$,METER|ERROR|NAME#\r\n". The command's checksum digits are
 * not checked (the app sends READ1 with 224 and PRINT with the word CHECKSUM).</li>
 * <li>READ1 answer lines: "READ1|START|cs", one "READ1|0;waitMin;km/100;money/100;no;HH:mm-dd/MM/yy;
 * HH:mm-dd/MM/yy|cs" per trip, "READ1|NODATA|cs".</li>
 * </ul>
 * Drive it with drive(metres) / waitSeconds(s), or press its keys with handle("...HIRED...").
 * Attach it to streams with attach(in, out), or, under Robolectric, to the Bluetooth socket the
 * app will open with attachToBluetooth(address, name) (the shadow's socket pipes).
 */
public class TaxiMeter {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int VACANT = 1;
    public static final int HIRED = 2;

    /** Tariff: opening fare for the first 1000 m, then per km; waiting per minute. */
    public static final double OPENING_FARE = 12000;
    public static final double PER_KM = 15000;
    public static final double PER_WAIT_MINUTE = 500;

    /** One recorded trip of the shift. */
    public static class Trip {
        public final int no;
        public final String begin;
        public final String end;
        public final double metres;
        public final double fare;
        public final int waitMinutes;

        Trip(int no, String begin, String end, double metres, double fare, int waitMinutes) {
            this.no = no;
            this.begin = begin;
            this.end = end;
            this.metres = metres;
            this.fare = fare;
            this.waitMinutes = waitMinutes;
        }
    }

    private final String serial;
    private int state = VACANT;
    private boolean waitPaused;
    private double metres;
    private int waitSeconds;
    private double extras;
    private double fare;
    private Date tripStart;
    private double totalMetres;
    private int totalCount;
    private double emptyMetres;
    private double lat = 10.77688;
    private double lng = 106.68963;
    private boolean gps = true;
    private int speed;
    private final List<Trip> trips = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private volatile long statusIntervalMs = 1000;
    private volatile boolean running;
    private OutputStream out;
    private BluetoothSocket socket;
    private Thread reader;
    private Thread sender;

    public TaxiMeter(String serial) {
        this.serial = serial;
    }

    // ---------------------------------------------------------------- the meter itself

    /** The taxi moves: counts distance (hired: into the fare; vacant: as empty distance). */
    public synchronized void drive(double m) {
        totalMetres += m;
        if (state == HIRED) {
            metres += m;
            fare = computeFare();
        } else {
            emptyMetres += m;
        }
        lat += m / 111000.0;
        speed = 30;
    }

    /** The taxi stands: waiting time counts into the fare while hired and not paused. */
    public synchronized void waitSeconds(int s) {
        speed = 0;
        if (state == HIRED && !waitPaused) {
            waitSeconds += s;
            fare = computeFare();
        }
    }

    private double computeFare() {
        double km = Math.max(0, metres - 1000) / 1000.0;
        return OPENING_FARE + Math.round(km * PER_KM) + (waitSeconds / 60) * PER_WAIT_MINUTE + extras;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized double getFare() {
        return fare;
    }

    public synchronized List<Trip> getTrips() {
        return new ArrayList<>(trips);
    }

    /** Every command line the meter received, in order. */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The status frame the meter sends now. */
    public synchronized String statusFrame() {
        Date now = new Date();
        StringBuilder c = new StringBuilder();
        c.append(serial).append("&G=").append(gps ? 1 : 0).append(';')
                .append(angle(lng)).append(';').append(angle(lat)).append(';')
                .append(gps ? speed : 0).append(';')
                .append(speed).append("&tx=").append(state).append(';');
        if (state == VACANT) {
            c.append(num(fare)).append(';').append(num(metres)).append(';')
                    .append(num(totalMetres)).append(';').append(totalCount).append(';')
                    .append("0;0;").append(num(emptyMetres)).append(';').append(clock(now));
        } else {
            c.append(num(metres)).append(';').append(waitSeconds / 60).append(';')
                    .append(num(fare)).append(';').append(totalCount + 1).append(';')
                    .append(clock(tripStart)).append(';').append(clock(now));
        }
        return withChecksum("METER|" + c + "|");
    }

    /**
     * Carries out one command line and returns the lines the meter answers.
     */
    public synchronized List<String> handle(String line) {
        received.add(line);
        List<String> answer = new ArrayList<>();
        String body = line.trim();
        if (body.startsWith("*$$$$$$,")) {
            body = body.substring(8);
        }
        if (body.endsWith("#")) {
            body = body.substring(0, body.length() - 1);
        }
        String[] parts = body.split("\\|");
        if (parts.length < 2 || !"METER".equals(parts[0])) {
            answer.add("*$$$$$$,METER|ERROR|" + body + "#");
            return answer;
        }
        String name = parts[1];
        boolean ok = true;
        switch (name) {
            case "HIRED":
                if (state == VACANT) {
                    state = HIRED;
                    metres = 0;
                    waitSeconds = 0;
                    extras = 0;
                    waitPaused = false;
                    tripStart = new Date();
                    fare = computeFare();
                }
                break;
            case "STOP":
                if (state == HIRED) {
                    waitPaused = !waitPaused;
                } else {
                    ok = false;
                }
                break;
            case "VACANT":
                if (state == HIRED) {
                    totalCount++;
                    trips.add(new Trip(totalCount, tripTime(tripStart), tripTime(new Date()), metres, fare,
                            waitSeconds / 60));
                    state = VACANT;
                    waitPaused = false;
                }
                break;
            case "READ1":
                break;
            case "DELETE":
                trips.clear();
                break;
            case "PRINT":
                ok = !trips.isEmpty();
                break;
            case "FEE":
                ok = parts.length > 3 && addFees(parts[2]);
                break;
            default:
                ok = false;
        }
        if (!ok) {
            answer.add("*$$$$$$,METER|ERROR|" + name + "#");
            return answer;
        }
        answer.add(line.trim());
        if ("READ1".equals(name)) {
            answer.add(withChecksum("READ1|START|"));
            for (Trip t : trips) {
                answer.add(withChecksum("READ1|0;" + t.waitMinutes + ";" + Math.round(t.metres / 10) + ";"
                        + Math.round(t.fare / 100) + ";" + t.no + ";" + t.begin + ";" + t.end + "|"));
            }
            answer.add(withChecksum("READ1|NODATA|"));
        }
        return answer;
    }

    /** "road;tip;promotion;..." : road fee and tip are added, promotion taken off the fare. */
    private boolean addFees(String values) {
        String[] v = values.split(";");
        try {
            double road = v.length > 0 ? Double.parseDouble(v[0]) : 0;
            double tip = v.length > 1 ? Double.parseDouble(v[1]) : 0;
            double promotion = v.length > 2 ? Double.parseDouble(v[2]) : 0;
            double change = road + tip - promotion;
            if (state == HIRED) {
                extras += change;
                fare = computeFare();
            } else if (!trips.isEmpty()) {
                Trip last = trips.remove(trips.size() - 1);
                trips.add(new Trip(last.no, last.begin, last.end, last.metres, last.fare + change, last.waitMinutes));
                fare = last.fare + change;
            } else {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- protocol helpers

    /** Appends the checksum ParseDataFromBT checks: chars up to and with the last '|', mod 256. */
    public static String withChecksum(String upToLastBar) {
        int sum = 0;
        for (int i = 0; i < upToLastBar.length(); i++) {
            sum += upToLastBar.charAt(i);
        }
        return upToLastBar + String.format(Locale.US, "%03d", sum % 256);
    }

    private static String num(double v) {
        return String.valueOf(Math.round(v));
    }

    /** Degrees followed by minutes x 10000 (six digits), e.g. 10.77688 -> "10466128". */
    private static String angle(double v) {
        int deg = (int) Math.floor(v);
        long minutes = Math.round((v - deg) * 60 * 10000);
        return deg + String.format(Locale.US, "%06d", minutes);
    }

    private static String clock(Date d) {
        return new SimpleDateFormat("ssmmHHddMMyy", Locale.US).format(d == null ? new Date() : d);
    }

    private static String tripTime(Date d) {
        return new SimpleDateFormat("HH:mm-dd/MM/yy", Locale.US).format(d == null ? new Date() : d);
    }

    // ---------------------------------------------------------------- the link

    public void setStatusIntervalMs(long ms) {
        statusIntervalMs = ms;
    }

    /**
     * Connects the meter to a link: it reads command lines from fromPhone and writes its answers
     * and status frames to toPhone (status frames only while the socket, if any, is connected).
     */
    public synchronized void attach(InputStream fromPhone, OutputStream toPhone) {
        detach();
        running = true;
        out = toPhone;
        final BufferedReader in = new BufferedReader(new InputStreamReader(fromPhone, StandardCharsets.UTF_8));
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while (running && (line = in.readLine()) != null) {
                        if (line.trim().isEmpty()) {
                            continue;
                        }
                        for (String a : handle(line)) {
                            send(a);
                        }
                    }
                } catch (IOException e) {
                    // link gone
                }
            }
        }, "taximeter-commands");
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        BluetoothSocket s = socket;
                        if (s == null || s.isConnected()) {
                            send(statusFrame());
                        }
                        Thread.sleep(statusIntervalMs);
                    } catch (InterruptedException e) {
                        return;
                    } catch (IOException e) {
                        running = false;
                        return;
                    }
                }
            }
        }, "taximeter-status");
        reader.setDaemon(true);
        sender.setDaemon(true);
        reader.start();
        sender.start();
    }

    private void send(String line) throws IOException {
        OutputStream o = out;
        if (o == null) {
            throw new IOException("not attached");
        }
        synchronized (o) {
            o.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            o.flush();
        }
    }

    public synchronized void detach() {
        running = false;
        if (sender != null) {
            sender.interrupt();
        }
        sender = null;
        reader = null;
        out = null;
    }

    /**
     * Under Robolectric: makes the meter a bonded device (address, name) of the default adapter
     * (enabled), and attaches it to the pipes of the RFCOMM socket the app gets from
     * createRfcommSocketToServiceRecord (Robolectric hands out one shared socket). Done through
     * Robolectric's shadows by reflection, so this file compiles without Robolectric.
     */
    public void attachToBluetooth(String address, String name) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Method extract = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class);
        Object shadowAdapter = extract.invoke(null, adapter);
        shadowAdapter.getClass().getMethod("setEnabled", boolean.class).invoke(shadowAdapter, true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Object shadowDevice = extract.invoke(null, device);
        shadowDevice.getClass().getMethod("setName", String.class).invoke(shadowDevice, name);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.getClass().getMethod("setBondedDevices", Set.class).invoke(shadowAdapter, bonded);
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
        Object shadowSocket = extract.invoke(null, s);
        OutputStream feeder = (OutputStream) shadowSocket.getClass().getMethod("getInputStreamFeeder").invoke(shadowSocket);
        InputStream sink = (InputStream) shadowSocket.getClass().getMethod("getOutputStreamSink").invoke(shadowSocket);
        socket = s;
        attach(sink, feeder);
    }
}
