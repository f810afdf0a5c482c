/*
 * Parses a '|'-delimited text frame into a TaxiModelBT after checking its trailing checksum.
 * ParseData splits the frame and recomputes the checksum with caluChecksum over everything up to
 * the last '|'. For frames whose first part is "METER", it walks the ';'-separated body to the
 * first field containing "&G" and reads position, GPS, speed and trip fields at fixed offsets
 * after it, using AngeltoDouble for the coordinates. One TaxiModelBT instance is filled in place
 * and returned by every call, so values set by earlier frames stay on it.
 */
package it.mahd.taxidriver.util;

import android.util.Log;

import it.mahd.taxidriver.network.TaxiModelBT;

public class ParseDataFromBT {
    private String mData;
    /**
     * Trip-state code from the last "&tx=" value parsed; only 1 and 2 select a longer field
     * layout.
     */
    private int tx;
    /**
     * Shared by every ParseData call and returned even on failure, so fields the current frame
     * does not set keep earlier values.
     */
    private TaxiModelBT syncDocBT = new TaxiModelBT();

    public ParseDataFromBT(String mData) {
    }

    public TaxiModelBT ParseData(String mData) {
        try {
            String parts[]=mData.split("\\|");
            if (parts!=null)
            {
                int lastIndex=parts.length-1;
                String checksum=parts[lastIndex];
                // The body is the text strictly between the first and last '|': for
                // "METER|a;b|123", start is 6, end is 9 and dataContent is "a;b".
                int start=mData.indexOf("|")+1;int end=mData.lastIndexOf("|");
                Log.d("content","gia tri con tent= "+start+";"+end);
                String dataContent=mData.substring(start, end);
                // The checksum part must equal the three-digit string caluChecksum builds, so a
                // part such as "44" never matches "044".
                if (caluChecksum(mData).equals(checksum))
                {
                    switch (parts[0])
                    {
                        case"METER":

                            Log.d("BluetoothLEActivity", "checksum dung");
                            String[] arr = dataContent.split(";");
                            for (int i = 0; i < arr.length; i++) {
                                // Only the first field containing "&G" is used, because the method
                                // returns from inside this block.
                                if (arr[i].indexOf("&G") != -1)
                                {
                                    syncDocBT.setSn("abc");
                                    syncDocBT.setId("def");
                                    String lon = arr[i + 1],lat

                                    = arr[i + 2];
                                    // A "0","0" pair is stored as 0.0 directly, without
                                    // conversion.
                                    if (lon.equals("0")&&lat.equals("0")){
                                        syncDocBT.setLat(0.0);
                                        syncDocBT.setLng(0.0);
                                    }
                                    else
                                    {
                                        syncDocBT.setLat(AngeltoDouble(lat));
                                        syncDocBT.setLng(AngeltoDouble(lon));
                                    }

                                    // The text three characters past "&G" is the GPS flag: for
                                    // "&G=1" it is "1", which enables GPS and takes the GPS speed
                                    // from field i+3.
                                    if (arr[i].substring(arr[i].indexOf("&G") + 3).equals("1"))
                                    {

                                        syncDocBT.setGPS(true);
                                        syncDocBT.setSpeedGps(arr[i + 3]);
                                        Log.d("BluetoothLEActivity", syncDocBT.getLng() + "\n" + syncDocBT.getLat());
                                    }

                                    else
                                    {
                                        syncDocBT.setSpeedGps("0");
                                        syncDocBT.setGPS(false);
                                    }
                                    // Field i+4 holds speed and trip code together, so "40&tx=2"
                                    // gives speed 40 and tx 2.
                                    tx = Integer.parseInt(arr[i + 4].substring(arr[i + 4].indexOf("&tx=") + 4));
                                    syncDocBT.setSpeed(Integer.valueOf(arr[i + 4].substring(0,arr[i + 4].indexOf("&tx="))));
                                    // Codes 1 and 2 read different offsets after the "&G" field,
                                    // and any other code sets only position and speed; too few
                                    // fields throws, which is caught below.
                                    if (tx == 1)
                                    {
                                        syncDocBT.setState(1);
                                        syncDocBT.setFee(Double.valueOf(arr[i + 5]));
                                        syncDocBT.setDistance(arr[i + 6]);
                                        syncDocBT.setTotalDistance(arr[i + 7]);
                                        syncDocBT.setTotalCount(arr[i + 8]);
                                        syncDocBT.setZeroDistance(arr[i + 11]);
                                        syncDocBT.setCurrentTime(arr[i + 12]);
                                        return syncDocBT;
                                    }
                                    else if (tx == 2)
                                    {
                                        syncDocBT.setState(2);
                                        syncDocBT.setDistance(arr[i + 5]);
                                        syncDocBT.setTimeWait(arr[i + 6]);
                                        syncDocBT.setFee(Double.valueOf(arr[i + 7]));
                                        syncDocBT.setCount(arr[i + 8]);
                                        syncDocBT.setTimeStart(arr[i + 9]);
                                        syncDocBT.setCurrentTime(arr[i + 10]);
                                        Log.d("syncDocBT", syncDocBT.getDistance() + " , " + syncDocBT.getFee());
                                    }

                                    return syncDocBT;
                                }
                            }
                            break;

                    }}
            }

        }catch (Exception exception){
            // Any parse error, such as an index past the end or a bad number, is only printed, and
            // the shared object is returned as far as it was filled.
            exception.printStackTrace();
        }
        return syncDocBT;
    }

    // Sum of all chars up to the last '|', modulo 256, padded to three digits
    public static String caluChecksum(String mdata) {
        // The sum includes the last '|' itself: for "A|" it is 65 + 124 = 189, giving "189".
        int sum=0;
        int lastIndex=mdata.lastIndexOf("|");
        for (int i=0;i<=(lastIndex);i++)
        {
            int code=mdata.charAt(i);
            sum=sum+code;
        }
        // For example, a sum of 300 ends as 44, and the result is "044".
        while (sum>255)
        {
            sum=sum-256;
        }
        String s=Integer.toString(sum);
        if (s.length()==3)
            return s;
        if (s.length()==2)
            return "0"+s;
        return "00"+s;
    }

    /**
     * Splits the digits six from the end: the leading part is the whole number, and the last six
     * digits divided by 600000 are added, so "21300000" gives 21 + 0.5 = 21.5. Strings of seven
     * characters or fewer yield 0.0.
     */
    private Double AngeltoDouble(String strDMS){
        Double decimal=0.0;
        Double result=0.0;
        if (strDMS.length()>7) {
            decimal = Double.valueOf(strDMS.substring(0,strDMS.length()-6));
            result = Double.valueOf(strDMS.substring(strDMS.length()-6))/600000;
        }
        result = result+decimal;
        return  result;
    }

}
