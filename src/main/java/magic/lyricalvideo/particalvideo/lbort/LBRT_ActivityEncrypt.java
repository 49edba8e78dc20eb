/*
 * Loads a video from external storage into memory, derives an AES key from a fixed passphrase with
 * PBKDF2, and decrypts a separate encrypted file back into an mp4. onCreate runs saveFile first,
 * which fills the static vidbytearray and yourKey, then the no-argument decodeFile, which reads
 * encryptedFileName from the storage root, decrypts it with yourKey and writes vid.mp4. All state
 * is held in static fields, so decoding depends on saveFile having set the key beforehand.
 * Failures are printed or logged rather than thrown, so a failed step leaves the fields at their
 * earlier values.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class LBRT_ActivityEncrypt extends Activity {

    /**
     * Assigned by generateKey on return and again by saveFile; it stays null until saveFile
     * succeeds, and the no-argument decodeFile then fails with an exception that is only logged.
     */
    static SecretKey yourKey;
    public static String vidpath="";
    public static byte[] vidbytearray;
    /**
     * Resolved by readFile against the external storage root, not against the temp folder used by
     * saveFile.
     */
    public static String encryptedFileName="bekhayali_bg1_vid.txt";

    //Encryption Algorithm
    private static String algorithm = "AES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Order matters: saveFile sets yourKey, which the decode step uses.
        saveFile();

        decodeFile();
    }

    /**
     * Reads the whole file into memory, so a 50 MB video yields a 50 MB array; a missing file
     * throws FileNotFoundException from the stream constructor.
     */
    public static byte[] converttobytes(String filename) throws IOException {

        ByteArrayOutputStream baos = null;
        {
            FileInputStream fis = new FileInputStream(filename);
            baos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            // The last chunk may hold fewer than 1024 bytes, so only readNum bytes are written; -1
            // ends the loop.
            for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                baos.write(buf, 0, readNum);
            }
            fis.close();
        }

        byte[] bytes = baos.toByteArray();
        return bytes;
    }



    /**
     * The same passphrase, salt and iteration count always give the same 256-bit key, so
     * decryption needs the exact salt bytes used when encrypting; the result is also stored in
     * yourKey.
     */
    public static SecretKey generateKey(char[] passphraseOrPin, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Number of PBKDF2 hardening rounds to use. Larger values increase
        // computation time.
        final int iterations = 1000;

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(passphraseOrPin, salt, iterations, 256);
        // The returned key is a PBKDF2 secret; encodeFile and decodeFile rewrap its 32 encoded
        // bytes as an AES-256 SecretKeySpec.
        return yourKey = secretKeyFactory.generateSecret(keySpec);
    }

    /**
     * Returns a random 256-bit AES key from KeyGenerator rather than raw bytes; saveFile turns it
     * into salt bytes through toString().
     */
    public static SecretKey generateSalt() throws NoSuchAlgorithmException {
        // Generate a 256-bit key
        final int outputKeyLength = 256;

        SecureRandom secureRandom = new SecureRandom();
        // Do *not* seed secureRandom! Automatically seeded from system entropy.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(outputKeyLength, secureRandom);
        SecretKey key = keyGenerator.generateKey();
        return key;
    }

    /**
     * Encrypts the whole array in a single doFinal call, so the output is held in memory alongside
     * the input.
     */
    public static byte[] encodeFile(SecretKey key, byte[] fileData) throws Exception {
        byte[] data;
        byte[] kData=key.getEncoded();
        SecretKeySpec secretKey = new SecretKeySpec(kData, 0, kData.length, algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        data=cipher.doFinal(fileData);
        return data;
    }


    /**
     * Mirror of encodeFile in DECRYPT_MODE; a wrong key or damaged data makes doFinal throw, which
     * the caller catches.
     */
    public static byte[] decodeFile(SecretKey key, byte[] fileData) throws Exception {
        byte[] data;
        byte[] kData=key.getEncoded();
        SecretKeySpec secretKey = new SecretKeySpec(kData, 0, kData.length, algorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        data = cipher.doFinal(fileData);
        return data;
    }


    public static void saveFile(){
        // Key generation for enc and desc
        vidpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyTestApplication/.temp/background_video.mp4";
        // Caught separately from the key step, so a missing video still lets the key be derived.
        try {
            vidbytearray = converttobytes(vidpath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            char[] yourPassphrasePin = {'p','l','a','c','e','h','o','l','d','e','r'};
            byte[] yourSalt = generateSalt().toString().getBytes();
            yourKey = generateKey(yourPassphrasePin, yourSalt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        // decoding from file
    public static void decodeFile( ){
        // Any exception, including a null yourKey, ends up logged under the tag "error" and
        // nothing is written.
        try {

            byte  decodedData[]=decodeFile(yourKey,readFile());
            convertBytesToFile(decodedData);
            // Decodes the bytes with the platform default charset purely for console output.
            String decryptedtext=new String(decodedData);
            System.out.println("DECODED FILE CONTENTS : " + decryptedtext);
        } catch (Exception e) {
            Log.i("error", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Overwrites vid.mp4 at the storage root; try-with-resources closes the stream even when the
     * write fails.
     */
    private static void convertBytesToFile(byte[] decodedData) {
        //Create file
        File myVideoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/vid.mp4");
        // write data to the file

        try (FileOutputStream fos = new FileOutputStream(myVideoFile)) {
            fos.write(decodedData);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static byte[] readFile()
    {
        File f = new File(Environment.getExternalStorageDirectory()+ File.separator +encryptedFileName);
        // A missing file reports length 0, so after the caught FileNotFoundException an empty
        // array is returned.
        byte[] bytes = new byte[(int) f.length()];

        try
        {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));

            try
            {
                buf.read(bytes, 0, bytes.length);
                buf.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return bytes;
    }


    }
