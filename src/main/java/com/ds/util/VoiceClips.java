/*
 * Builds spoken announcements from prerecorded raw audio resources held as byte arrays. loadClips
 * fills the static digit, ten, hundred, start, end and task-type clips for the ids it is given;
 * letters are read on first use into letterClipCache. buildSequence turns a text into an ordered
 * list of clips: two start clips, an optional task-type clip, one clip per leading character, the
 * trailing number, then the end clip. concatBytes joins that list into one buffer, and clips that
 * were never loaded are null and add nothing.
 */
package com.ds.util;

import android.content.Context;
import android.text.TextUtils;

import com.ds.launcher.MyApplication;
import com.ds.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceClips {
	
	/**
	 * Null until loadClips reads the matching resource; buildSequence and loadLetterClip hand
	 * these out as they stand.
	 */
	public static byte[] zeroClip, oneClip, twoClip, threeClip, fourClip, fiveClip, sixClip, sevenClip, eightClip, nineClip, tenClip, hundredClip;
	public static byte[] startClip, startClip2, endClip, mtClip, elmClip;

	/**
	 * Counts ASCII digits and letters only; buildSequence uses it to return an empty list for text
	 * with none, so start and end clips are never played alone.
	 */
	private static int countAlphanumeric(String str){
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		int count = 0;
		for(int i = 0; i < str.length(); i ++){
			if(str.charAt(i)>=48 && str.charAt(i)<=57){ // digits
				count ++;
			}else if(str.charAt(i)>=65 && str.charAt(i)<=90){ // uppercase letters
				count ++;
			}else if(str.charAt(i)>=97 && str.charAt(i)<=122){ // lowercase letters
				count ++;
			}
		}
		return count;
	}
	/**
	 * Returns the run of digits at the very end, e.g. "AB123" gives "123" and "A1B" gives "".
	 */
	private static String trailingDigits(String str) {
		String regEx = "[0-9]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher matcher = p.matcher(str);
		if (matcher.find()) {
			System.out.println("matcher find=");
			return matcher.group();
		}
		return "";
	}

	/**
	 * Upper and lower case share one cache slot, so 'b' and 'B' yield the same clip. Digits come
	 * from the preloaded fields, and any other character returns null, which callers skip or
	 * concatBytes ignores.
	 */
	public static byte[] loadLetterClip(char c) {
		byte[] mb = null;
		if (c >= 'A' && c <= 'Z') {
			int idx = c - 'A';
			// Reads the resource on first request only; a failed read leaves null, so the read is
			// tried again on the next request.
			if (letterClipCache[idx] == null) {
				letterClipCache[idx] = readRawResource(
						MyApplication.getInstance(), letterResIds.get(idx));
			}
			mb = letterClipCache[idx];
		} else if (c >= 'a' && c <= 'z') {
			int idx = c - 'a';
			if (letterClipCache[idx] == null) {
				letterClipCache[idx] = readRawResource(
						MyApplication.getInstance(), letterResIds.get(idx));
			}
			mb = letterClipCache[idx];
		} else {
			switch (c) {
			case '0':
				mb = zeroClip;
				break;
			case '1':
				mb = oneClip;
				break;
			case '2':
				mb = twoClip;
				break;
			case '3':
				mb = threeClip;
				break;
			case '4':
				mb = fourClip;
				break;
			case '5':
				mb = fiveClip;
				break;
			case '6':
				mb = sixClip;
				break;
			case '7':
				mb = sevenClip;
				break;
			case '8':
				mb = eightClip;
				break;
			case '9':
				mb = nineClip;
				break;
			}
		}
		return mb;
	}
	// Clips preloaded by loadClips
	public static final List<Integer> specialResIds = new ArrayList<Integer>() {
	{
		// 0-9
        add(R.raw.zero);
        add(R.raw.one);
        add(R.raw.two);
        add(R.raw.three);
        add(R.raw.four);
        add(R.raw.five);
        add(R.raw.six);
        add(R.raw.seven);
        add(R.raw.eight);
        add(R.raw.nine);
        // ten, hundred
        add(R.raw.ten);
        add(R.raw.hundred);
        // start
        add(R.raw.start);
        add(R.raw.start2);
        // end
        add(R.raw.end);
        // loaded but not kept
        add(2131427331);
        add(2131427353);
        // MT ELM
	 	add(R.raw.mt);
	 	add(R.raw.elm);
	 	}
	};
	// Letter clips, loaded on first use and cached
	public static final List<Integer> letterResIds = new ArrayList<Integer>() {
		{
			add(R.raw.a);
			add(R.raw.b);
			add(R.raw.c);
			add(R.raw.d);
			add(R.raw.e);
			add(R.raw.f);
			add(R.raw.g);
			add(R.raw.h);
			add(R.raw.i);
			add(R.raw.j);
			add(R.raw.k);
			add(R.raw.l);
			add(R.raw.m);
			add(R.raw.n);
			add(R.raw.o);
			add(R.raw.p);
			add(R.raw.q);
			add(R.raw.r);
			add(R.raw.s);
			add(R.raw.t);
			add(R.raw.u);
			add(R.raw.v);
			add(R.raw.w);
			add(R.raw.x);
			add(R.raw.y);
			add(R.raw.z);
		}
	};

	/**
	 * One slot per entry in letterResIds, indexed by the letter's offset from 'a' or 'A'.
	 */
	public static byte[][] letterClipCache = new byte[letterResIds.size()][];
	// Builds the list of clips to play for the given text
	public static List<byte[]> buildSequence(String str, String taskType) {
		List<byte[]> l = new ArrayList<byte[]>();
		if (countAlphanumeric(str)==0) {
			return l;
		}
		// start
		l.add(startClip);
		l.add(startClip2);
		if(TextUtils.equals("MT", taskType)){
			l.add(mtClip);
		}else if(TextUtils.equals("ELM", taskType)) {
			l.add(elmClip);
		}
		// letters
		String digits = trailingDigits(str);
		if (digits.length() > 0) {
			str = str.substring(0, str.length() - digits.length());
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			byte[] mb = loadLetterClip(c);
			if (mb != null) {
				l.add(mb);
			}
		}
		// trailing number
		if (digits.length() == 2) {
			char num = digits.charAt(0);
			byte[] clip = loadLetterClip(num);
			if (num != '1') {
				l.add(clip);
			}
			if (num != '0')
				l.add(tenClip);
			num = digits.charAt(1);
			clip = loadLetterClip(num);
			if (num != '0') {
				l.add(clip);
			}
		} else if (digits.length() == 3) {
			char num = digits.charAt(0);
			byte[] clip = loadLetterClip(num);
			l.add(clip);
			if (num != '0')
				l.add(hundredClip);
			num = digits.charAt(1);
			clip = loadLetterClip(num);
			l.add(clip);
			if (num != '0')
				l.add(tenClip);

			num = digits.charAt(2);
			clip = loadLetterClip(num);
			if (num != '0') {
				l.add(clip);
			}
		} else {
			for (int i = 0; i < digits.length(); i++) {
				char c = digits.charAt(i);
				byte[] mb = loadLetterClip(c);
				if (mb != null) {
					l.add(mb);
				}
			}
		}
		// end
		l.add(endClip);
		return l;
	}
	// Concatenates all clips into one buffer, skipping null entries
	public static byte[] concatBytes(List<byte[]> allBytes) {
		int len = 0;
		for (int i = 0; i < allBytes.size(); i++) {
			if(allBytes.get(i) != null){
				len += allBytes.get(i).length;
			}
		}
		byte[] out = new byte[len];
		int idx = 0;
		for (int i = 0; i < allBytes.size(); i++) {
			final byte[] bs = allBytes.get(i);
			if(bs != null){
				for (final byte b : bs) {
					out[idx] = b;
					idx++;
				}
			}
		}
		return out;
	}
	// Reads a raw resource fully into memory; returns null on error
	public static byte[] readRawResource(Context context, int resId) {
		byte[] buffer = null;
		try {
			InputStream is = context.getResources().openRawResource(resId);
			try {
				// Copies one byte at a time into a stream whose buffer starts at 264848 bytes and
				// grows as needed.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(
						264848);
				int read = is.read();
				while (read != -1) {
					baos.write(read);
					read = is.read();
				}
				buffer = baos.toByteArray();
			} finally {
				// Closes the stream even when reading throws; an IOException from read or close is
				// logged and null is returned.
				is.close();
			}
		} catch (IOException e) {
			Logger.e("\u58f0\u97f3\u8f6c\u5316" + e);
		}
		return buffer;
	}
	// Preloads the clips for the given raw resource ids
	public static void loadClips(Context c, ArrayList<Integer> soundWords2) {
		// Each id is matched against the R.raw constants and its clip stored in the matching
		// field, and ids not matched fall to default and are ignored. Passing specialResIds loads
		// every clip buildSequence uses apart from the letters.
		for (int i = 0; i < soundWords2.size(); i++) {
			switch (soundWords2.get(i)) {

			case R.raw.zero:
				zeroClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.one:
				oneClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.two:
				twoClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.three:
				threeClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.four:
				fourClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.five:
				fiveClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.six:
				sixClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.seven:
				sevenClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.eight:
				eightClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.nine:
				nineClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.ten:
				tenClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.hundred:
				hundredClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.start:
				startClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.start2:
				startClip2 = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.end:
				endClip = readRawResource(c, soundWords2.get(i));
				break;
			case 2131427331:
				// loaded but not kept
				readRawResource(c, soundWords2.get(i));
				break;
			case 2131427353:
				// loaded but not kept
				readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.mt:
				mtClip = readRawResource(c, soundWords2.get(i));
				break;
			case R.raw.elm:
				elmClip = readRawResource(c, soundWords2.get(i));
				break;

			default:
				break;
			}
		}
	}

}
