package com.talmeria.ksl.testing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The tests' XMPP server: Debian's prosody (/usr/bin/prosody) started once per JVM on a free
 * loopback port from the template prosody.cfg.lua beside this class, and stopped when the JVM ends.
 * Accounts live on {@link #DOMAIN}, anonymous logins on {@link #GUEST_DOMAIN}, rooms on
 * {@link #ROOM_DOMAIN} (MUC). Rooms and affiliations are set through prosody's admin shell.
 */
public final class Prosody {
    public static final String HOST = "127.0.0.1";
    public static final String DOMAIN = "localhost";
    public static final String GUEST_DOMAIN = "guest.localhost";
    public static final String ROOM_DOMAIN = "conference.localhost";

    private static Prosody sInstance;

    public final int port;
    private final File mDir;
    private final File mConfig;

    public static synchronized Prosody start() throws IOException, InterruptedException {
        if (sInstance == null) {
            sInstance = new Prosody();
        }
        return sInstance;
    }

    private Prosody() throws IOException, InterruptedException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        mDir = Files.createTempDirectory("prosody").toFile();
        new File(mDir, "data").mkdirs();
        mConfig = new File(mDir, "prosody.cfg.lua");
        try (InputStream in = Prosody.class.getResourceAsStream("prosody.cfg.lua")) {
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("@DIR@", mDir.getAbsolutePath()).replace("@PORT@", String.valueOf(port));
            Files.write(mConfig.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        File out = new File(mDir, "out.txt");
        final Process process = new ProcessBuilder("prosody", "--config", mConfig.getPath(), "-F")
                .redirectErrorStream(true).redirectOutput(out).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket(HOST, port)) {
                return;
            } catch (IOException notYet) {
                if (i == 100 || !process.isAlive()) {
                    throw new IOException("prosody did not start: " + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
                }
                Thread.sleep(100);
            }
        }
    }

    /** Adds the account user@localhost. */
    public void register(String user, String password) throws IOException, InterruptedException {
        prosodyctl("register", user, DOMAIN, password);
    }

    /** Makes the persistent room room@conference.localhost owned by owner@localhost. */
    public void createRoom(String room, String owner) throws IOException, InterruptedException {
        prosodyctl("shell", "muc:create('" + room + "@" + ROOM_DOMAIN + "', {persistent=true})");
        setAffiliation(room, owner, "owner");
    }

    /**
     * Sets user@localhost's affiliation in the room; "sa" (super admin) is admin with the hat "sa",
     * as the chat library reads it.
     */
    public void setAffiliation(String room, String user, String affiliation) throws IOException, InterruptedException {
        String data = "sa".equals(affiliation) ? "nil, {hats={sa={active=true, title='sa'}}}" : "nil";
        prosodyctl("shell", "muc:room('" + room + "@" + ROOM_DOMAIN + "'):set_affiliation(true, '" + user + "@" + DOMAIN
                + "', '" + ("sa".equals(affiliation) ? "admin" : affiliation) + "', " + data + ")");
    }

    private void prosodyctl(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 3];
        command[0] = "prosodyctl";
        command[1] = "--config";
        command[2] = mConfig.getPath();
        System.arraycopy(args, 0, command, 3, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", args) + ": " + output);
        }
    }
}
