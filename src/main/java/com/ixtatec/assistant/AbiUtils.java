/*
 * Finds the device's CPU ABI by reading the ELF header of the libc mapped into this process, or of
 * the process's own executable, and caches the result. It also answers platform-level questions
 * from Build fields. detectCpuAbi fills the static cpuAbi and is64Bit once, under the class lock,
 * and both getCpuAbi and isAbiSupported go through it. Separately, it computes a masked hash of
 * the signing certificate of the APK this class was loaded from.
 */
package com.ixtatec.assistant;

import android.os.Build;
import android.text.TextUtils;

import com.melvabex.sandbox.hook2.ApkParser;
import com.melvabex.sandbox.r.dalvik.system.DexPathList;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AbiUtils {
	public static String[] supportedAbis = { "armeabi" };
	private static String cpuAbi = null;
	private static boolean is64Bit = false;

	/**
	 * Walks the dex elements of this class's BaseDexClassLoader through reflection wrappers. Each
	 * element's file comes from the zip field, or from the Oreo-style path field when zip is
	 * absent. That APK is parsed and its first signature's char string is hashed, then masked with
	 * 0x7FFFFF00, which clears the sign bit and the low byte. Each APK found overwrites the
	 * result, so the last one wins. Any exception returns the latest value, which is defSignature
	 * if nothing parsed.
	 */
	public static int getSignatureFromClassloader(int defSignature) {
		int newSignatures = defSignature;
		try {
			final ClassLoader classLoader = AbiUtils.class.getClassLoader();
			if (classLoader instanceof BaseDexClassLoader) {
				Object pathList = com.melvabex.sandbox.r.dalvik.system.BaseDexClassLoader.pathList.get(classLoader);
				for (Object element : DexPathList.dexElements.get(pathList)) {
					File apk = null;
					if (DexPathList.Element.zip != null) {
						apk = DexPathList.Element.zip.get(element);
					} else if (DexPathList.ElementOreo.path != null) {
						apk = DexPathList.ElementOreo.path.get(element);
					}
					if (apk != null) {
						newSignatures = ApkParser.parse(null, apk.getAbsolutePath(), 2, 0).getSignatures()[0].toCharsString().hashCode() & 0x7FFFFF00;
						SandboxLog.error("<getSignatureFromClassloader> update to = 0x%x... ... ... ", newSignatures);
					}
				}
			}
		} catch (final Exception e) {
		}
		return newSignatures;
	}

	/**
	 * SUPPORTED_64_BIT_ABIS exists only from Lollipop on, so the SDK check comes first and
	 * short-circuits on older devices.
	 */
	public static boolean supports64Bit() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
	}

	public static String getCpuAbi() {
		detectCpuAbi();
		return cpuAbi;
	}

	/**
	 * Matches by substring, so "armeabi" also accepts "armeabi-v7a". "arm64-v8a" does not contain
	 * it and gives false, and so does a null ABI.
	 */
	public static boolean isAbiSupported() {
		String abi = detectCpuAbi();
		if (abi != null) {
			for (String estr : supportedAbis) {
				if (abi.contains(estr)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isOreoOrLater() {
		// Also true for a build that still reports SDK level N_MR1 but whose RELEASE string is
		// "O".
		return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && TextUtils.equals(Build.VERSION.RELEASE, "O")) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static boolean isPieOrLater() {
		// Also true for a build that still reports SDK level 27 but whose RELEASE string is "P".
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == 27 && TextUtils.equals(Build.VERSION.RELEASE, "P"));
	}

	/**
	 * Probes only while cpuAbi is null, and the lock keeps concurrent first calls from probing
	 * twice. An unknown machine value or any read failure falls back to Build.CPU_ABI. Example:
	 * machine 183 sets "arm64-v8a".
	 */
	private static synchronized String detectCpuAbi() {
		if (cpuAbi == null) {
			try {
				ElfHeader elfHeader = readElfHeader();
				// elfClass 1 marks a 32-bit file; any other value is taken as 64-bit.
				if (elfHeader.elfClass == 1) {
					is64Bit = false;
				} else {
					is64Bit = true;
				}
				switch (elfHeader.machine) {
				case 40:
					cpuAbi = "armeabi";
					break;
				case 183:
					cpuAbi = "arm64-v8a";
					break;
				case 8:
					cpuAbi = "mips";
					break;
				case 3:
					cpuAbi = "x86";
					break;
				case 62:
					cpuAbi = "x86_64";
					break;
				default:
					cpuAbi = Build.CPU_ABI;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				cpuAbi = Build.CPU_ABI;
			}
		}
		return cpuAbi;
	}

	private static AbiUtils.ElfHeader readElfHeader() throws IOException {
		String path = findLibcPath();
		FileInputStream fileInputStream = new FileInputStream(path);
		// Only the first 52 bytes are read. A shorter read throws "File too short", which
		// detectCpuAbi catches.
		byte[] bytes = new byte[52];
		int readSize = fileInputStream.read(bytes);
		if (readSize != bytes.length) {
			throw new IOException("File too short");
		} else {
			fileInputStream.close();
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			return new ElfHeader(buffer);
		}
	}

	/**
	 * Returns the first libc path seen in /proc/self/maps, 32-bit or 64-bit. If neither appears it
	 * returns /proc/self/exe, so the process's own executable is parsed instead. The reader is
	 * closed in finally on every path.
	 */
	private static String findLibcPath() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"));

		try {
			String line;
			do {
				if ((line = reader.readLine()) == null) {
					return "/proc/self/exe";
				}
				if (line.contains("/system/lib/libc.so")) {
					return "/system/lib/libc.so";
				}
			} while (!line.contains("/system/lib64/libc.so"));
			return "/system/lib64/libc.so";
		} finally {
			reader.close();
		}
	}

	private static class ElfHeader {
		public byte elfClass;
		public byte elfData;
		public short type;
		public short machine;

		public ElfHeader(ByteBuffer data) throws IOException {
			data.order(ByteOrder.LITTLE_ENDIAN);
			int magic = data.getInt();
			// The first four bytes, read as a little-endian int, must equal the ELF magic value;
			// any other file throws.
			if (magic != 0x464C457F) {
				throw new IOException("Not Elf File");
			}

			elfClass = data.get();
			elfData = data.get();
			((Buffer) data).position(data.position() + 10);
			type = data.getShort();
			machine = data.getShort();
		}
	}
}
