/*
 * Tests SmbFileUtil's downloads, uploads, file descriptions and visibility filter against a real
 * smbd started once for the whole class. startSmbd writes a throwaway config under a temp
 * directory, launches smbd on a free loopback port and waits until the port accepts connections.
 * It then builds root, the share URL each test resolves paths against. The tests write fixtures
 * straight into the share folder on disk and read results back from it, so the folder and the SMB
 * view are the same files. stopSmbd kills the server and its children and deletes the temp tree.
 */
package com.belnevel.mts.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnevel.mts.assist.FileInfo;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import jcifs.smb.SmbFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs SmbFileUtil against Debian's Samba (smbd, SMB1) on loopback, started from a temp config. */
@RunWith(RobolectricTestRunner.class)
public class SmbFileUtilTest {
	/**
	 * Temp root that holds the config, smbd's state and log files, the share and the local
	 * download targets, all removed in stopSmbd.
	 */
	private static Path tmp;
	private static Path share;
	private static Process smbd;
	/**
	 * Share URL with a trailing slash, so tests can append relative paths such as "down/big.bin".
	 */
	private static String root;

	@BeforeClass
	public static void startSmbd() throws Exception {
		tmp = Files.createTempDirectory("smbd");
		share = Files.createDirectory(tmp.resolve("share"));
		Path run = Files.createDirectory(tmp.resolve("run"));
		int port;
		// Binding to port 0 lets the OS pick a free port. The socket is closed before smbd starts
		// so that smbd can bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// NT1 keeps SMB1 enabled for jcifs. Guest mapping with guest ok lets the tests connect
		// without credentials, and binding only to lo keeps the server local. Every pid, lock,
		// state, cache and private directory points into run, so smbd needs no system-wide
		// directories.
		String conf = "[global]\n server min protocol = NT1\n ntlm auth = yes\n map to guest = Bad User\n"
				+ " smb ports = " + port + "\n interfaces = lo\n bind interfaces only = yes\n disable netbios = yes\n"
				+ " load printers = no\n map hidden = yes\n store dos attributes = no\n"
				+ " pid directory = " + run + "\n lock directory = " + run + "\n state directory = " + run + "\n"
				+ " cache directory = " + run + "\n private dir = " + run + "\n ncalogdir = " + run + "\n"
				+ " log file = " + run + "/log.%m\n"
				+ "[mnt]\n path = " + share + "\n guest ok = yes\n read only = no\n force user = root\n";
		Files.write(tmp.resolve("smb.conf"), conf.getBytes("UTF-8"));
		// its own session: smbd signals its whole process group when it ends
		smbd = new ProcessBuilder("setsid", "/usr/sbin/smbd", "--foreground", "--no-process-group", "-s", tmp.resolve("smb.conf").toString())
				.redirectErrorStream(true).redirectOutput(tmp.resolve("smbd.out").toFile()).start();
		// Allows smbd up to 15 seconds to open its port.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// A successful connect means smbd is listening. A refused connect is retried every 100
			// ms.
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				// Fails at once if smbd has exited, rather than waiting out the deadline, and
				// includes its captured output in the message.
				if (System.currentTimeMillis() > end || !smbd.isAlive()) {
					throw new IllegalStateException("smbd did not start: " + new String(Files.readAllBytes(tmp.resolve("smbd.out"))));
				}
				Thread.sleep(100);
			}
		}
		root = "smb://127.0.0.1:" + port + "/mnt/";
	}

	@AfterClass
	public static void stopSmbd() throws Exception {
		// smbd forks worker processes, so the descendants are destroyed first, while they are
		// still reachable through smbd's handle.
		smbd.descendants().forEach(ProcessHandle::destroy);
		smbd.destroy();
		smbd.waitFor();
		// Reverse order visits children before their parents, so each directory is already empty
		// when File.delete reaches it.
		Files.walk(tmp).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	private static byte[] randomBytes(int size) {
		byte[] bytes = new byte[size];
		// Seeding with the size makes the content repeatable across runs. Different sizes give
		// different data.
		new Random(size).nextBytes(bytes);
		return bytes;
	}

	/** Collects the percents a copy reports and checks they rise in whole steps to 100. */
	private static class Progress implements SmbFileUtil.IFileOperationProgressListener {
		final List<Integer> percents = new ArrayList<Integer>();

		public void onProgress(int progress) {
			percents.add(progress);
		}

		/**
		 * Requires at least one report, each strictly above the one before (so no repeats), and a
		 * final value of exactly 100.
		 */
		void assertRisesTo100() {
			assertFalse(percents.isEmpty());
			for (int i = 1; i < percents.size(); i++) {
				assertTrue(percents.toString(), percents.get(i) > percents.get(i - 1));
			}
			assertEquals(100, (int) percents.get(percents.size() - 1));
		}
	}

	@Test
	public void downloadCopiesFilesIntoANewLocalFolder() throws Exception {
		Path remote = Files.createDirectories(share.resolve("down"));
		// 300 KiB is large enough that the copy can report more than one step before 100.
		byte[] big = randomBytes(300 * 1024);
		byte[] small = randomBytes(1000);
		Files.write(remote.resolve("big.bin"), big);
		Files.write(remote.resolve("small.txt"), small);
		// local/new does not exist yet, so the first getFile must create the folder.
		File local = new File(tmp.toFile(), "local/new");

		Progress progress = new Progress();
		String first = SmbFileUtil.getFile(root + "down/big.bin", local.getPath(), progress);
		assertArrayEquals(big, Files.readAllBytes(new File(first).toPath()));
		progress.assertRisesTo100();
		String other = SmbFileUtil.getFile(root + "down/small.txt", local.getPath(), new Progress());
		assertArrayEquals(small, Files.readAllBytes(new File(other).toPath()));

		// A third download under an existing name keeps the first copy and writes "big 1.bin"
		// beside it.
		String again = SmbFileUtil.getFile(root + "down/big.bin", local.getPath(), new Progress());
		assertEquals("big 1.bin", new File(again).getName());
		assertArrayEquals(big, Files.readAllBytes(new File(again).toPath()));

		// A missing remote file gives null rather than an exception.
		assertNull(SmbFileUtil.getFile(root + "down/missing.bin", local.getPath(), new Progress()));
		// A directory URL also gives null, because only files are downloaded.
		assertNull(SmbFileUtil.getFile(root + "down/", local.getPath(), new Progress()));
	}

	@Test
	public void uploadCopiesAFileIntoANewShareFolder() throws Exception {
		byte[] bytes = randomBytes(5000);
		Path local = Files.write(tmp.resolve("report.txt"), bytes);

		Progress progress = new Progress();
		// putFile returns the new remote URL. The up/ folder does not exist beforehand, so the
		// upload has to create it.
		assertEquals(root + "up/report.txt", SmbFileUtil.putFile(local.toString(), root + "up/", progress));
		assertArrayEquals(bytes, Files.readAllBytes(share.resolve("up/report.txt")));
		progress.assertRisesTo100();

		// Uploading the same name again gives "report 1.txt", the same numbering as for downloads.
		assertEquals(root + "up/report 1.txt", SmbFileUtil.putFile(local.toString(), root + "up/", new Progress()));
		assertArrayEquals(bytes, Files.readAllBytes(share.resolve("up/report 1.txt")));

		// A missing local source gives null.
		assertNull(SmbFileUtil.putFile(tmp.resolve("missing.txt").toString(), root + "up/", new Progress()));
	}

	@Test
	public void fileInfoAndFilterDescribeShareEntries() throws Exception {
		Path dir = Files.createDirectories(share.resolve("list/folder"));
		// resolveSibling places these files in list/, beside folder, not inside it.
		Files.write(dir.resolveSibling("plain.txt"), randomBytes(123));
		Files.write(dir.resolveSibling(".dot"), randomBytes(1));
		Path hidden = Files.write(dir.resolveSibling("hidden.txt"), randomBytes(1));
		// with map hidden, Samba reports a file whose others-execute bit is set as hidden
		Files.setPosixFilePermissions(hidden, PosixFilePermissions.fromString("rw-r--r-x"));

		FileInfo file = SmbFileUtil.GetFileInfo(new SmbFile(root + "list/plain.txt"), null, false);
		assertEquals("plain.txt", file.getFileName());
		assertEquals(123, file.getFileSize());
		assertEquals(root + "list/plain.txt", file.getFilePath());
		assertFalse(file.isDir());
		FileInfo folder = SmbFileUtil.GetFileInfo(new SmbFile(root + "list/folder/"), null, false);
		assertEquals("folder", folder.getFileName());
		assertTrue(folder.isDir());
		// folder was just created empty, so its count is 0.
		assertEquals(0, folder.getCount());

		assertTrue(SmbFileUtil.shouldShowFile(new SmbFile(root + "list/plain.txt")));
		assertFalse(SmbFileUtil.shouldShowFile(new SmbFile(root + "list/hidden.txt")));
		// A leading dot hides a file even when Samba does not mark it hidden.
		assertFalse(SmbFileUtil.shouldShowFile(new SmbFile(root + "list/.dot")));
	}
}
