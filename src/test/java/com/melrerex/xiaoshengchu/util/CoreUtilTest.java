/*
 * Pins down device-free behaviour of the app's utilities: StringUtil's checks and URL file names,
 * DateTools' day checks and formatting, NewZipUtils' extraction into a folder that already holds
 * files, and DESUtil's encryption. Each test stands alone, and only the zip test uses the
 * temporary folder.
 */
package com.melrerex.xiaoshengchu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreUtilTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void emailFormatAndWhiteSpace() {
		assertTrue(StringUtil.emailFormat("pupil.one@school.example.com"));
		assertFalse(StringUtil.emailFormat("pupil@school"));
		assertFalse(StringUtil.emailFormat("pupil one@school.com"));
		assertFalse(StringUtil.emailFormat("13800000000"));
		assertFalse(StringUtil.emailFormat(""));
		assertTrue(StringUtil.isAllWhiteSpace(" \t\u3000"));
		assertFalse(StringUtil.isAllWhiteSpace(" 张 "));
	}

	@Test
	public void namePartIsTheLastPathSegment() {
		assertEquals("p1_q.jpg", StringUtil.getNamePart("http://papers.example/img/2014/p1_q.jpg"));
		// The query and fragment are stripped as well as the folders, and null yields "" instead
		// of an exception.
		assertEquals("p1.jpg", StringUtil.getNamePart("http://papers.example/img/p1.jpg?size=2#top"));
		assertEquals("", StringUtil.getNamePart(null));
	}

	@Test
	public void dateWordsFollowCalendarDays() {
		// Sets 00:00:01 today, so 2000 ms earlier is 23:59:59 yesterday whatever the untouched
		// milliseconds are.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 1);
		long justAfterMidnight = midnight.getTimeInMillis();
		long justBeforeMidnight = justAfterMidnight - 2000;
		assertTrue(DateTools.isToday(justAfterMidnight));
		assertFalse(DateTools.isToday(justBeforeMidnight));
		// With n = 1, isNDaysAgo means yesterday: true one second before midnight and false one
		// second after.
		assertTrue(DateTools.isNDaysAgo(justBeforeMidnight, 1));
		assertFalse(DateTools.isNDaysAgo(justAfterMidnight, 1));

		Calendar day = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the formatted date depends only on the
		// values set.
		day.clear();
		day.set(2014, Calendar.MARCH, 5, 10, 30);
		assertEquals("2014-03-05", DateTools.timestampToStr(day.getTimeInMillis(), "yyyy-MM-dd"));
	}

	@Test
	public void zipIsExtractedWithItsFolders() throws Exception {
		File zip = temp.newFile("Archive.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<html></html>".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("js/page.js"));
		out.write("go();".getBytes("UTF-8"));
		out.close();
		File dest = temp.newFolder("pic");
		// index.html already holds "old", so the first check tests overwriting; the zip has no
		// entry for the js folder, so the second check shows that extract makes it.
		Files.write(new File(dest, "index.html").toPath(), "old".getBytes("UTF-8"));

		NewZipUtils.extract(zip, dest);

		assertEquals("<html></html>", new String(Files.readAllBytes(new File(dest, "index.html").toPath()), "UTF-8"));
		assertEquals("go();", new String(Files.readAllBytes(new File(dest, "js/page.js").toPath()), "UTF-8"));
	}

	@Test
	public void desTextDecryptsWithTheKeysFirstEightBytes() throws Exception {
		String plain = "account=13800000000&action=2&level=gaokao&siteid=1&type=sms";
		String sign = DESUtil.encode("DES_KEY_PLACEHOLDER", plain);

		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("DES_KEY_".getBytes("UTF-8"), "DES"));
		assertEquals(plain, new String(cipher.doFinal(Base64.getDecoder().decode(sign)), "UTF-8"));
	}
}
