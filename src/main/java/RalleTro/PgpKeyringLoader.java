/*
 * Loads PGP keys from a keyring location, a single file, or raw byte arrays into the keys list.
 * loadKeyring fills in default file names, checks them with checkKeyringFiles, then reads the
 * public file and, outside keybox layout, the secret file. Each buffer goes through parseKeyData,
 * which removes ASCII armor and decodes packets, then through combineKeys, which merges each
 * packet into a key found by id or into a new key. Progress, parse errors and each merged key are
 * reported to the optional listener. secretKeysAllowed must be set before loading, because
 * parseKeyData passes it to the packet parser.
 */
package RalleTro;

import java.util.Vector;

/**
 * Load local private and public keyring file
 * Fill keys list according to parsing result
 */
class PgpKeyringLoader extends ResultBase {
    /**
     * Untyped Vector of PgpKey; combineKeys appends to it, findKey and toString read it, and
     * clearKeys empties it.
     */
    private Vector keys = new Vector();
    /**
     * Reused by toString and cleared on each call.
     */
    private ValueMap logBuffer = new ValueMap();

    // key information is reported through this listener while parsing
    private KeyringListener listener = null;
    /**
     * Passed to KeyPacket.parseKeys on every parse; false unless set.
     */
    private boolean secretKeysAllowed = false;

    PgpKeyringLoader() {
        clearKeys();
    }

    public void loadKeyring(String path, String pubFile, String secretFile) {
        // Default names depend on the layout: keybox uses pubring.kbx and private-keys-v1.d,
        // otherwise pubring.gpg and secring.gpg.
        boolean kbxFormat = KeyringFormat.isKeyboxFormat(path);
        if (ConfigUtils.isEmpty(pubFile)) {
            pubFile = kbxFormat ? "pubring.kbx" : "pubring.gpg";
        }
        if (ConfigUtils.isEmpty(secretFile)) {
            secretFile = kbxFormat ? "private-keys-v1.d" : "secring.gpg";
        }

        // This throws before the keys are cleared when both files are missing, so a failed call
        // leaves the previously loaded keys in place.
        checkKeyringFiles(path, pubFile, secretFile, kbxFormat);

        ValueMap value = new ValueMap();
        ValueMap keyData = new ValueMap();
        ValueMap log = new ValueMap();

        // start to load data
        log.set("Starting to load keys from \"");
        log.append(path);
        log.append("\", secret key file name \"");
        log.append(secretFile);
        log.append("\", public key file name \"");
        log.append(pubFile);
        log.append("\"");
        logInfo(log.getString());

        // clear before loading
        clearKeys();

        // If the path is not a keyring location, it is read directly as one key file.
        if (KeyringFiles.keyringExists(path, pubFile, secretFile)) {
            // parse public key file
            KeyringFiles.resolveKeyPath(path, pubFile, value);

            String pubFilePath = value.getString();
            if (KeyringFiles.fileExists(pubFilePath) && !KeyringFiles.isDirectory(pubFilePath)) {
                log.set("Starting to load all public keys from \"");
                log.append(pubFilePath);
                log.append("\"");
                logInfo(log.getString());
                KeyringFiles.readKeyFile(pubFilePath, keyData);

                // Keybox data is parsed by KeyringFormat instead of parseKeyData, and the resolved
                // secret path is passed to combineKeys as the user id set on master keys.
                if (kbxFormat) {
                    KeyringFiles.resolveKeyPath(path, secretFile, value);
                    KeyringFormat formatter = new KeyringFormat();
                    formatter.setListener(listener);
                    formatter.addData(keyData.toBytes());
                    Vector packets = formatter.build();
                    combineKeys(packets, true, value.getString());
                }
                else {
                    parseKeyData(keyData);
                }
            } else {
                log.set("Public keys file \"");
                log.append(pubFilePath);
                log.append("\" not existed");
                logInfo(log.getString());
            }

            // parse secret key file, only when not in keybox format
            if (!kbxFormat) {
                // resolve key path
                KeyringFiles.resolveKeyPath(path, secretFile, value);

                String secFilePath = value.getString();
                // print log
                if (KeyringFiles.fileExists(secFilePath) && !KeyringFiles.isDirectory(secFilePath)) {
                    log.set("Starting to load all secret keys from \"");
                    log.append(secFilePath);
                    log.append("\"");
                    logInfo(log.getString());
                    // The same keyData buffer is filled again, this time from the secret file.
                    KeyringFiles.readKeyFile(secFilePath, keyData);
                    parseKeyData(keyData);
                } else {
                    log.set("Secret keys file \"");
                    log.append(secFilePath);
                    log.append("\" not existed");
                    logInfo(log.getString());
                }
            }
        } else {
            KeyringFiles.readKeyFile(path, keyData);
            parseKeyData(keyData);
        }
        // Finding no keys is only logged, not treated as an error.
        if (this.keys.size() <= 0) {
            logDebug("No key found in keyring");
        }
    }

    public void loadKeysFromBytes(
            byte[] pubKeyData,
            int pubKeyDataSize,
            byte[] secKeyData,
            int secKeyDataSize) {
        ValueMap tmpData = new ValueMap();
        logInfo("Starting to load keys from pubKeyData and secKeyData");
        clearKeys();
        // parse secret key data
        tmpData.setBytes(secKeyData, secKeyDataSize);
        parseKeyData(tmpData);
        // parse public key file
        tmpData.setBytes(pubKeyData, pubKeyDataSize);
        parseKeyData(tmpData);
    }

    public void setListener(KeyringListener l) {
        listener = l;
    }

    public boolean getSecretKeysAllowed() {
        return secretKeysAllowed;
    }

    public void setSecretKeysAllowed(boolean allow) {
        secretKeysAllowed = allow;
    }

    /**
     * Throws code 115 only when both the public and the secret files count as missing. In keybox
     * layout the secret entry only has to exist, so a directory is accepted. For a plain file
     * path, both flags follow whether that file exists.
     */
    public void checkKeyringFiles(String path, String pubFile, String secretFile, boolean kbxFormat)
            throws ProtocolException {
        // temp buffer
        ValueMap resultStr = new ValueMap();
        ValueMap log = new ValueMap();
        boolean publicMissing = false;
        boolean secretMissing = false;

        log.set("Starting to check keyring file \"");
        log.append(path);
        log.append("\", secret key file name \"");
        log.append(secretFile);
        log.append("\", public key file name \"");
        log.append(pubFile);
        log.append("\"");
        logInfo(log.getString());

        if (KeyringFiles.keyringExists(path, pubFile, secretFile)) {
            KeyringFiles.resolveKeyPath(path, pubFile, resultStr);
            publicMissing = !KeyringFiles.fileExists(resultStr.getString())
                    || KeyringFiles.isDirectory(resultStr.getString());

            log.set("Public keys file \"");
            log.append(resultStr.getString());
            log.append("\" ");
            log.append(publicMissing ? "not existed" : "OK");
            logDebug(log.getString());

            KeyringFiles.resolveKeyPath(path, secretFile, resultStr);

            log.set("Secret keys file \"");
            log.append(resultStr.getString());
            if (kbxFormat)
                secretMissing = !KeyringFiles.fileExists(resultStr.getString());
            else
                secretMissing = !KeyringFiles.fileExists(resultStr.getString())
                        || KeyringFiles.isDirectory(resultStr.getString());

            log.set("Secret keys file \"");
            log.append(resultStr.getString());
            log.append("\" ");
            log.append(secretMissing ? "not existed" : "OK");
            logDebug(log.getString());
        } else {
            secretMissing = !KeyringFiles.fileExists(path);
            publicMissing = secretMissing;
        }
        if (publicMissing && secretMissing)
            throw new ProtocolException(115, "Invalid Keyring file path");
    }

    public void clearKeys() {
        this.keys.clear();
    }

    private void parseKeyData(ValueMap data) {
        // Null or empty input adds nothing.
        if (data == null || data.length() <= 0) {
            return;
        }

        // decode ascii codes to binary format
        if (KeyringFiles.isArmored(data.toBytes()[0])) {
            logDebug("Key file is ASCII armored, starting to decode");

            ArmorDecoder decoder = new ArmorDecoder();
            ValueMap resultData = new ValueMap();
            while (data.length() > 0) {
                decoder.decodeFrom(data, true);
                resultData.appendBytes(decoder.getData(), decoder.getLength());
            }
            data.assign(resultData);
        }

        Vector list = new Vector();
        logDebug("Starting to decode PGP keys");

        ErrorCollector errors = new ErrorCollector();
        KeyPacket.parseKeys(data.toBytes(), data.length(), list, secretKeysAllowed, errors);
        // Each parse error is sent to the listener with code 117; the packets that did parse are
        // still combined.
        if (errors.count() > 0) {
            for (int i = 0; i < errors.count(); i++) {
                if (listener != null)
                    listener.onError(117, errors.get(i));
            }
        }

        logDebug("Starting to combine public and secret keys");
        combineKeys(list, true, null);
    }

    /**
     * A revocation packet always gets a new PgpKey of its own. Any other packet joins the key
     * whose id or user matches the packet's encoded id when searchKey is true, or a new key if
     * none matches.
     */
    private void combineKeys(Vector packets, boolean searchKey, String userId) {
        if (packets == null || packets.size() <= 0) {
            return;
        }

        ValueMap value = new ValueMap();
        KeyPacket packet;
        PgpKey key;
        for (int i = 0; i < packets.size(); i++) {
            packet = (KeyPacket) packets.get(i);

            // combine packets
            key = null;
            // revocation signature
            if (packet.isRevocation()) {
                logDebug("Found a revocation certification");
                PgpKey keyRevo = new PgpKey();
                keys.add(keyRevo);
                keyRevo.addPacket(packet);
                keyRevo.setListener(listener);
            } else {
                // search matched key
                if (searchKey) {
                    value.clear();
                    packet.encodeId(value);
                    key = findKey(value.getString());
                }
                // if can't be found, create one
                if (key == null) {
                    key = new PgpKey();
                    keys.add(key);
                    key.setListener(listener);
                }

                // combine sub packets
                if (packet.isSubkey()) {
                    key.addSubkey(packet);
                    reportKey(key, false, true);
                } else {
                    // set user id
                    if (!ConfigUtils.isEmpty(userId)) {
                        key.setUserId(userId);
                    }
                    key.addPacket(packet);
                    reportKey(key, true, false);
                }
            }
        }
    }

    // these methods are used to report progress of loading keyring file
    private void logInfo(String s) {
        // All reporting is skipped when no listener is set.
        if (listener != null)
            listener.info(s);
    }

    private void logDebug(String s) {
        if (listener != null)
            listener.debug(s);
    }

    private void reportKey(PgpKey key, boolean isMaster, boolean isSubkey) {
        if (listener != null)
            listener.onKey(key, isMaster, isSubkey);
    }

    // accessors
    PgpKey findKey(String keyId) {
        ValueMap log = new ValueMap();
        log.set("Trying find key \"");
        log.append(keyId);
        log.append("\"");
        logInfo(log.getString());

        // An empty list returns null before any matching; an empty id becomes *, and any id
        // containing * returns the first loaded key.
        if (keys == null || keys.size() <= 0)
            return null;
        if (ConfigUtils.isEmpty(keyId))
            keyId = "*";

        ValueMap value = new ValueMap();
        value.set(keyId);
        if (value.contains("*")) {
            return (PgpKey) keys.get(0);
        }

        PgpKey key;
        for (int i = 0; i < keys.size(); i++) {
            key = (PgpKey) keys.get(i);
            // A key matches by id or by user; the first match in load order wins.
            if (key.matchesId(keyId) || key.matchesUser(keyId)) {
                logDebug("Key is found");
                return key;
            }
        }
        logDebug("Cannot find specified key");
        return null;
    }


    @Override
    public String toString() {
        PgpKey key;
        logBuffer.clear();
        // Joins every key's text with no separator.
        for (int i = 0; i < keys.size(); i++) {
            key = (PgpKey) keys.get(i);
            logBuffer.append(key.toString());
        }
        return logBuffer.getString();
    }

}
