/*
 * Completes a CellScanner scan on the listener path. On a signal strength update it builds the
 * cell array from the serving cell location and the neighbouring cells. It hands the array to the
 * scanner's removeDuplicates and notifyCallback, then unregisters itself through stopListening. It
 * reads the scanner's package-private telephonyManager and writes its signalStrength. It also
 * needs scan to have set the network fields that buildCellObject copies in.
 */
package cn.jiguang.cell;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.gsm.GsmCellLocation;

import cn.jiguang.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class SignalListener extends PhoneStateListener {
    /**
     * Scanner whose state this listener reads and whose result it fills.
     */
    final CellScanner scanner;
    /**
     * Log tag and message for the final log line of each update.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        String encoded = "";
        int step = -1;
        int index = 0;

        outer:
        for (; ; ) {

            char[] chars = encoded.toCharArray();

            int length = chars.length;
            String[] target;
            int pos;
            int decoding;

            if (length <= 1) {
                target = decoded;
                pos = 0;
                decoding = 1;
            } else {
                target = decoded;
                pos = 0;
                decoding = 0;
            }

            for (; ; ) {
                if (decoding != 0) {
                    int keyPos = pos;
                    for (; ; ) {

                        char ch = chars[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 0x59;
                                break;
                            case 1:
                                key = 0x67;
                                break;
                            case 2:
                                key = 0x7e;
                                break;
                            case 3:
                                key = 0x60;
                                break;
                            default:
                                key = 0x26;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decoding = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[index] = value;
                            strings = target;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            step = 0;
                            index = 1;
                    }
                    decoded = target;
                    break;
                }
                decoding = 1;
            }
        }
    }


    public SignalListener(CellScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // The raw GSM value (0 to 31, or 99 when unknown) is stored as the serving cell's level,
        // unlike the neighbours below, whose values are converted to dBm.
        scanner.signalStrength = signalStrength.getGsmSignalStrength();

        JSONArray cellArray = new JSONArray();
        CellLocation cellLocation = null;
        try {
            cellLocation = scanner.telephonyManager.getCellLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a location nothing is stored and the callback is not notified; the update is
        // only logged and the listener unregistered.
        if (cellLocation != null) {
            try {
                // Only GSM and CDMA locations add a serving cell entry; other location types add
                // none.
                if ((cellLocation instanceof GsmCellLocation)) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    int cid = location.getCid();
                    int lac = location.getLac();

                    JSONObject obj = scanner.buildCellObject(scanner.signalStrength, cid, lac);
                    cellArray.put(obj);
                } else if ((cellLocation instanceof CdmaCellLocation)) {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    // As in scan, the base station id fills the cell id slot and the network id
                    // the area code slot.
                    int cellId = location.getBaseStationId();
                    int networkId = location.getNetworkId();

                    JSONObject obj = scanner.buildCellObject(scanner.signalStrength, cellId, networkId);
                    cellArray.put(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<NeighboringCellInfo> neighbourList = scanner.telephonyManager.getNeighboringCellInfo();

            if(neighbourList != null) {
                for (NeighboringCellInfo cell : neighbourList) {

                    int rssi = cell.getRssi();
                    // Converts the RSSI in ASU to dBm, e.g. an RSSI of 20 gives 20 * 2 - 113 =
                    // -73.
                    int level = (rssi * 2) - 113;

                    int cid = cell.getCid();
                    int lac = cell.getLac();

                    // Keeps only ids from 0 to 65534, which drops negative values such as the
                    // library's unknown marker -1.
                    if (cid >= 0 && cid < 65535){
                        cellArray.put(scanner.buildCellObject(level, cid, lac));
                    }
                }
            }

            // Stores the deduplicated array in the scanner and then signals that the cells are
            // ready.
            scanner.removeDuplicates(cellArray);
            scanner.notifyCallback();
        }

        // Reached whether or not a location was found, so the listener is unregistered on both
        // paths.
        Logger.warn(strings[1], strings[0] + String.valueOf(scanner.signalStrength));
        scanner.stopListening();
    }
}
