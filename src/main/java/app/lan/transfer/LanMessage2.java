/*
 * Plain holder pairing a file name with a type string.
 */
package app.lan.transfer;

public class LanMessage2 {

    public LanMessage2(String fileName, String type) {
        this.fileName = fileName;
        this.type = type;
    }

    public String fileName;
    public String type;
}
