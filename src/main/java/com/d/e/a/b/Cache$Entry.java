/*
 * Runs two status checks and returns a numeric result code for each. One check reads files and a
 * setting. The other inspects the application's ApplicationInfo flags and a system setting.
 * runtimeStatus drives checkProcess, which calls checkCandidates, scanStatusFile, readMarker,
 * secondFileMatches and firstFileMatches in that order, and applicationStatus drives
 * checkApplication, which calls checkDebuggable and isSettingSet. Every path and name string comes
 * from shiftDecode or bitDecode. Most methods also advance the shared counters rollingIndex and
 * rollingState, and scanStatusFile leaves its parsed number in parsedValue for checkProcess to
 * compare.
 */
package com.d.e.a.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.app.guard.core.dispatch.CacheDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

public final class Cache$Entry {
    /**
     * Each update adds a positive constant to a value already in 0..127 and keeps the remainder
     * mod 128, so rollingIndex and rollingState stay in 0..127. The parity of each intermediate
     * sum picks which of two branches runs.
     */
    private static int rollingIndex;
    /**
     * Read only by bitDecode, which copies layout[1] characters starting at layout[0], so every
     * layout used must fit inside this table.
     */
    private static char[] charTable;
    /**
     * Subtracted from every character in shiftDecode after the caller's shift is added, so a shift
     * of 225 moves each character by 225 - 136 = 89.
     */
    private static int charOffset;
    /**
     * Starts at 0 and is overwritten only when scanStatusFile parses a positive number.
     * checkProcess then compares it with AuthFailureError.expectedValue.
     */
    private static int parsedValue;
    private static int rollingState;

    static {
        // Afterwards step is 0 + 47, so rollingState ends at 47 % 128 = 47.
        rollingState = 1;
        charTable = new char[]{};
        charOffset = 136;
        parsedValue = 0;
        int step = 0 + 47;
        rollingState = step % 128;
        int parity = step % 2;
    }

    public static int runtimeStatus() {
        int index = rollingIndex;
        // (a & b) + (a | b) equals a + b, so this is index + 65. For index 16: (16 & 65) = 0 and
        // (16 | 65) = 81, which gives 81.
        int step = (index & 0x41) + (index | 0x41);
        rollingState = step % 128;
        if (step % 2 == 0) {}
        // The caller gets only the integer result of the process check. The value 618 doubles as
        // the pass code that each stage compares against.
        int result = checkProcess(618).getResult();
        int next = rollingIndex + 69;
        rollingState = next % 128;
        int parity = next % 2;
        return result;
    }

    public static int applicationStatus(Context context) {
        int step = rollingIndex + 86 - 1;
        rollingState = step % 128;
        if (step % 2 == 0) {}
        // The value 12385 is the pass code in checkApplication. A debuggable build turns it into
        // 12384, and a set setting or a triggered probe turns it into 12395.
        int result = checkApplication(context, 12385).getResult();
        int next = rollingIndex + 113;
        rollingState = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Runs in three stages that share one probe: the candidate check, the status-file scan, and
     * the marker-file checks. It returns at the first stage whose result differs from 618. The
     * code argument is not read, and 618 is used directly.
     */
    private static CacheDispatcher checkProcess(int code) {
        Reflector.Probe probe = new Reflector.Probe();
        // The candidate stage runs first. Any failure it reports ends the process check before any
        // file is read.
        CacheDispatcher dispatcher = checkCandidates(618, probe);
        if (618 != dispatcher.getResult()) {
            int index = rollingIndex;
            int step = ((index | 0x2f) << 1) - (index ^ 0x2f);
            rollingState = step % 128;
            if ((step % 2 == 0 ? 43 : 95) != 43) {
                return dispatcher;
            }
            try {
                throw null;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }
        // Reading the status file may overwrite parsedValue. The comparison below only reads
        // parsedValue when this call returned true.
        boolean scanned = scanStatusFile(probe);
        int fallback = 70;
        CacheDispatcher scanResult;
        resolved: {
            flagged: {
                if ((scanned ? 70 : 96) == 70) {
                    int step = rollingState + 36 - 1;
                    rollingIndex = step % 128;
                    // Both arms of the parity test make the same comparison. Any parsed value
                    // different from AuthFailureError.expectedValue jumps straight to the failure
                    // result.
                    if ((step % 2 != 0 ? 60 : 15) != 15 ? AuthFailureError.expectedValue != parsedValue : AuthFailureError.expectedValue != parsedValue) {
                        break flagged;
                    }
                }
                // A matching or absent value still fails if the probe reports it was triggered
                // during construct calls earlier in this method.
                if (!probe.isTriggered()) {
                    scanResult = new CacheDispatcher(618, 618);
                    break resolved;
                }
            }
            // The probe maps 608 to the failure code that this stage reports.
            int failure = probe.codeFor(608);
            scanResult = new CacheDispatcher(618, failure);
            int step = rollingIndex + 31;
            rollingState = step % 128;
            int parity = step % 2;
        }
        if (618 != scanResult.getResult()) {
            int step = rollingIndex + 7;
            rollingState = step % 128;
            if (step % 2 != 0) {
                return scanResult;
            }
            try {
                throw null;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }
        // readMarker runs unconditionally before the two file comparisons. Its non-null result is
        // the third condition for flagging.
        String marker = readMarker(probe);
        markerFlagged: {
            // Flags only when secondFileMatches is true, firstFileMatches is true and the marker
            // is non-null. firstFileMatches is evaluated only if the second file matched, because
            // && short-circuits.
            if ((secondFileMatches(probe) ? 0 : 1) != 1) {
                int step = rollingState + 115;
                rollingIndex = step % 128;
                int parity = step % 2;
                if (firstFileMatches(probe) && (marker == null ? 32 : fallback) != 32) {
                    break markerFlagged;
                }
            }
            if (!probe.isTriggered()) {
                return new CacheDispatcher(618, 618);
            }
        }
        // Reached when the marker conditions hold or the probe was triggered. It uses failure code
        // 638 instead of 608 so the two stages can be told apart.
        int failure = probe.codeFor(638);
        return new CacheDispatcher(618, failure);
    }

    /**
     * Returns true only when the file is readable and its first line equals the reference string.
     * Any exception, including a NullPointerException when the file is empty and readLine returns
     * null, yields false.
     */
    private static boolean firstFileMatches(Reflector.Probe probe) {
        int state = rollingState;
        int step = (state & 0x65) + (state | 0x65);
        rollingIndex = step % 128;
        int parity = step % 2;
        File file;
        Exception failure;
        unreadable: {
            boolean equals;
            try {
                // The File is built through Reflector.construct with the probe, so the probe can
                // record this construction.
                file = (File) Reflector.construct(File.class, new Class[]{String.class},
                        new Object[]{bitDecode("",
                        new int[]{}, true)}, probe);
                // An unreadable file jumps past the line comparison to the block below.
                if ((!file.canRead() ? 38 : 13) != 13) {
                    break unreadable;
                }
                Reader reader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(reader);
                try {
                    // Only the first line is compared. Both readers are closed in the finally
                    // block, whether or not equals throws.
                    String line = bufferedReader.readLine();
                    bitDecode("", new int[]{}, false);
                    equals = line.equals(bitDecode("", new int[]{}, false));
                } finally {
                    reader.close();
                    bufferedReader.close();
                }
            } catch (Exception caught) {
                failure = caught;
                return false;
            }
            int next = rollingIndex + 38 - 1;
            rollingState = next % 128;
            int nextParity = next % 2;
            return equals;
        }
        int next = rollingIndex + 61;
        rollingState = next % 128;
        int nextParity = next % 2;
        try {
            int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
            // The platform calls only feed arithmetic arguments to shiftDecode, whose result is
            // discarded. An exception there still gives false.
            int flingShift = -(-(ViewConfiguration.getMinimumFlingVelocity() >> 16));
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            shiftDecode((packedPositionChild ^ 0xb) + ((packedPositionChild & 0xb) << 1), ((flingShift | 0x12) << 1) - (flingShift ^ 0x12), true,
                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 225,
                    "");
            file.getAbsolutePath();
        } catch (Exception caught) {
            failure = caught;
            return false;
        }
        int last = rollingIndex + 5;
        rollingState = last % 128;
        if ((last % 2 == 0 ? 47 : 77) == 77) {
            return false;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    // Shifts each character, then optionally rotates and reverses the result.
    private static String shiftDecode(int rotation, int length, boolean reverse, int shift, String source) {
        // The source must hold at least length characters, or chars[j] throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = source.toCharArray();
        int step = rollingState + 69;
        int index = rollingIndex = step % 128;
        int parity = step % 2;
        char[] decoded = new char[length];
        int next = index + 73;
        rollingState = next % 128;
        int nextParity = next % 2;
        int position = 0;
        for (int j = 0; (j < length ? 0 : 1) == 0; j++) {
            // Each output character is source + shift - charOffset, truncated to 16 bits. For
            // example, 200 + 225 - 136 = 289.
            decoded[j] = (char) (chars[j] + shift);
            decoded[j] -= charOffset;
        }
        // Rotates left by rotation places, so "abcde" with rotation 2 becomes "cdeab". rotation
        // must not exceed length, or rest goes negative and arraycopy throws.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            int rest = length - rotation;
            System.arraycopy(copy, 0, decoded, rest, rotation);
            System.arraycopy(copy, rotation, decoded, 0, rest);
        }
        // Reversal runs after rotation. Swapping the two steps would give a different string
        // whenever both apply.
        if (reverse) {
            char[] reversed = new char[length];
            for (; (position < length ? 72 : 51) == 72; position++) {
                reversed[position] = decoded[length - position - 1];
            }
            decoded = reversed;
        }
        return new String(decoded);
    }

    /**
     * Checks two candidate strings against a reflectively loaded class through Reflector.check. A
     * hit, or a triggered probe, gives the failure code code ^ 1, and any exception gives code ^
     * 2. For 618 these are 619 and 616, and a clean pass returns 618 unchanged.
     */
    private static CacheDispatcher checkCandidates(int code, Reflector.Probe probe) {
        failed: {
            String[] candidates;
            Exception failure;
            try {
                // Building the two candidates can throw. That jumps to the final return with code
                // ^ 2.
                candidates = new String[2];
                candidates[0] = bitDecode("",
                        new int[]{}, true);
                int metaState = -(-(byte) KeyEvent.getModifierMetaStateMask());
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int packedSign = packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1;
                int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
                candidates[1] = shiftDecode(((metaState | 0x11) << 1) - (metaState ^ 0x11), (packedSign & 0x13) + (packedSign | 0x13), true,
                        (lastIndexOf & 0xf0) + (lastIndexOf | 0xf0),
                        "");
            } catch (Exception caught) {
                failure = caught;
                break failed;
            }
            int step = rollingState + 2 - 1;
            rollingIndex = step % 128;
            int parity = step % 2;
            int position = 0;
            // position counts candidates checked so far. The loop ends by returning a dispatcher,
            // or by a break on an exception, which drops to the code ^ 2 result.
            while (true) {
                int result;
                if (position < 2) {
                    int next = rollingIndex + 117;
                    rollingState = next % 128;
                    int nextParity = next % 2;
                    matched: {
                        try {
                            String candidate = candidates[position];
                            int keyShift = -(-(KeyEvent.getMaxKeyCode() >> 16));
                            int length = 15 - ~-ExpandableListView.getPackedPositionChild(0L) - 1;
                            int emptyIndex = -(-TextUtils.indexOf("", ""));
                            // Reflector.check returns a Boolean. true means this candidate
                            // matched, and control jumps to the failure result. A null return
                            // would throw NullPointerException on unboxing and take the exception
                            // path.
                            if ((!((Boolean) Reflector.check(candidate,
                                    Class.forName(shiftDecode(((keyShift | 0xb) << 1) - (keyShift ^ 0xb), length, false,
                                    (emptyIndex & 0xe8) + (emptyIndex | 0xe8),
                                    "")),
                                    probe)).booleanValue() ? 10 : 6) != 10) {
                                break matched;
                            }
                        } catch (Exception caught) {
                            failure = caught;
                            break;
                        }
                        int state = rollingState;
                        int check = (state & 0x7d) + (state | 0x7d);
                        rollingIndex = check % 128;
                        // Both parity arms do the same thing. A triggered probe counts as a match
                        // even when Reflector.check returned false.
                        if ((check % 2 != 0 ? 1 : 0) != 1) {
                            try {
                                if ((probe.isTriggered() ? 91 : 43) != 43) {
                                    break matched;
                                }
                            } catch (Exception caught) {
                                failure = caught;
                                break;
                            }
                        } else {
                            try {
                                if (probe.isTriggered()) {
                                    break matched;
                                }
                            } catch (Exception caught) {
                                failure = caught;
                                break;
                            }
                        }
                        // ((p | 1) << 1) - (p ^ 1) equals p + 1. For p = 0: (1 << 1) - 1 = 1, so
                        // the loop moves to the next candidate.
                        position = ((position | 1) << 1) - (position ^ 1);
                        int after = rollingState + 99;
                        rollingIndex = after % 128;
                        int afterParity = after % 2;
                        continue;
                    }
                    try {
                        // code & ~1 | ~code & 1 is code ^ 1, and for 618 (even) the probe is asked
                        // for 619.
                        result = probe.codeFor(code & ~1 | ~code & 1);
                    } catch (Exception caught) {
                        failure = caught;
                        break;
                    }
                    int state = rollingState;
                    int check = ((state | 0x47) << 1) - (state ^ 0x47);
                    rollingIndex = check % 128;
                    int checkParity = check % 2;
                } else {
                    // Both candidates passed, so the result equals the input code, which the
                    // caller reads as a pass.
                    result = code;
                }
                CacheDispatcher dispatcher;
                try {
                    dispatcher = new CacheDispatcher(code, result);
                } catch (Exception caught) {
                    failure = caught;
                    break;
                }
                int last = rollingState + 41;
                rollingIndex = last % 128;
                int lastParity = last % 2;
                return dispatcher;
            }
        }
        // code & ~2 | 2 & ~code is code ^ 2. 618 has bit 1 set, so this gives 616.
        return new CacheDispatcher(code, code & ~2 | 2 & ~code);
    }

    /**
     * Scans the decoded file line by line for the first line that contains a decoded key, compared
     * in lower case, and carries a positive number after a separator. It stores that number in
     * parsedValue and returns true. End of file, a parse failure or any I/O exception returns
     * false. Errors that are not Exceptions are rethrown unchecked.
     */
    private static boolean scanStatusFile(Reflector.Probe probe) {
        try {
            Reader reader;
            BufferedReader bufferedReader;
            Exception failure;
            try {
                Class<File> fileClass = File.class;
                Class[] parameterTypes = {String.class};
                Object[] arguments = new Object[1];
                int delayShift = -(ViewConfiguration.getScrollDefaultDelay() >> 16);
                int keyShift = -(KeyEvent.getMaxKeyCode() >> 16);
                int indexOf = TextUtils.indexOf("", '0', 0);
                arguments[0] = shiftDecode(((delayShift | 2) << 1) - (delayShift ^ 2), (keyShift ^ 0x11) + ((keyShift & 0x11) << 1), true,
                        (indexOf & 0xeb) + (indexOf | 0xeb),
                        "");
                // Any failure to construct or open the file returns false before the loop, so no
                // reader is left open.
                File file = (File) Reflector.construct(fileClass, parameterTypes, arguments, probe);
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);
            } catch (Exception caught) {
                failure = caught;
                return false;
            }
            while (true) {
                Throwable pending;
                readFailed: {
                    String line;
                    hasLine: {
                        try {
                            int lineState;
                            try {
                                // A null line means end of file. The readers are closed and the
                                // method returns false, leaving parsedValue unchanged.
                                line = bufferedReader.readLine();
                                lineState = line != null ? 15 : 91;
                            } catch (Throwable caught) {
                                pending = caught;
                                break readFailed;
                            }
                            if (lineState == 15) {
                                break hasLine;
                            }
                            reader.close();
                            bufferedReader.close();
                        } catch (Exception caught) {
                            failure = caught;
                            break;
                        }
                        int state = rollingState;
                        int step = ((state | 0x59) << 1) - (state ^ 0x59);
                        rollingIndex = step % 128;
                        int parity = step % 2;
                        return false;
                    }
                    int step = rollingState + 52 - 1;
                    rollingIndex = step % 128;
                    int parity = step % 2;
                    noValue: {
                        int lastIndexOf;
                        try {
                            // The line is lowered before the search, so the key is matched
                            // case-insensitively only when the decoded key is itself lower case.
                            // Lines without it are skipped.
                            if ((line.toLowerCase()
                                    .contains(bitDecode("", new int[]{}, false)) ? 0
                                    : 1) == 1) {
                                continue;
                            }
                            lastIndexOf = line.lastIndexOf(bitDecode("", new int[]{}, true));
                            // The separator must sit after index 0. A line that begins with it, or
                            // lacks it, is skipped.
                            if ((lastIndexOf > 0 ? 92 : 99) == 99) {
                                break noValue;
                            }
                        } catch (Throwable caught) {
                            pending = caught;
                            break readFailed;
                        }
                        int index = rollingIndex;
                        int next = (index & 0x1f) + (index | 0x1f);
                        rollingState = next % 128;
                        int nextParity = next % 2;
                        // The net effect is start = separatorIndex + 1, which skips exactly one
                        // character. With the separator at index 7, parsing starts at index 8, and
                        // " 42 " trims to 42.
                        lastIndexOf += 2;
                        int start = lastIndexOf - 1;
                        try {
                            String value = line.substring(start).trim();
                            // Zero or negative values are skipped and the scan goes on. A
                            // non-numeric value throws NumberFormatException, which ends up
                            // returning false after the readers close.
                            if ((Integer.parseInt(value) > 0 ? 56 : 16) != 56) {
                                break noValue;
                            }
                            // parseInt runs a second time on the same text. Only this assignment
                            // changes the shared parsedValue.
                            parsedValue = Integer.parseInt(value);
                        } catch (Throwable caught) {
                            pending = caught;
                            break readFailed;
                        }
                        try {
                            reader.close();
                            bufferedReader.close();
                        } catch (Exception caught) {
                            failure = caught;
                            break;
                        }
                        int current = rollingIndex;
                        int last = (current & 0x57) + (current | 0x57);
                        rollingState = last % 128;
                        int lastParity = last % 2;
                        return true;
                    }
                    int state = rollingState;
                    int next = ((state | 0x77) << 1) - (state ^ 0x77);
                    rollingIndex = next % 128;
                    int nextParity = next % 2;
                    continue;
                }
                // Closes both readers before rethrowing the pending throwable. An Exception lands
                // in the catch and returns false, and an Error reaches the outer handler.
                try {
                    reader.close();
                    bufferedReader.close();
                    throw pending;
                } catch (Exception caught) {
                    failure = caught;
                    break;
                }
            }
            return false;
        } catch (Throwable thrown) {
            // rethrow lets checked and unchecked throwables leave the method without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Tries the debuggable check first and returns its result as is when that result is not 12385.
     * Otherwise it passes only if the setting is not set and the probe was not triggered, and in
     * every other case it returns 12395.
     */
    private static CacheDispatcher checkApplication(Context context, int code) {
        int state = rollingState;
        int step = (state & 0x5d) + (state | 0x5d);
        rollingIndex = step % 128;
        int parity = step % 2;
        CacheDispatcher dispatcher = checkDebuggable(context, 12385);
        // Enters this block only when checkDebuggable reported the pass code 12385, meaning flag
        // 0x2 was clear.
        if ((dispatcher.getResult() != 12385 ? 98 : 43) != 98) {
            Reflector.Probe probe = new Reflector.Probe();
            boolean settingSet = isSettingSet(context, probe);
            int zero = 0;
            if ((!settingSet ? 1 : 0) == 1) {
                int index = rollingIndex;
                int next = (index & 0x2d) + (index | 0x2d);
                rollingState = next % 128;
                // Both parity arms test the same thing, so the outcome depends only on the probe.
                if ((next % 2 != 0 ? 1 : zero) != 0 ? !probe.isTriggered() : !probe.isTriggered()) {
                    CacheDispatcher passed = new CacheDispatcher(12385, 12385);
                    int current = rollingState;
                    int last = ((current | 0x33) << 1) - (current ^ 0x33);
                    rollingIndex = last % 128;
                    int lastParity = last % 2;
                    return passed;
                }
            }
            // Reached when the setting reads as set or the probe fired. 12395 differs from both
            // the pass code and the debuggable code 12384.
            return new CacheDispatcher(12385, 12395);
        }
        int next = rollingIndex + 89;
        rollingState = next % 128;
        int nextParity = next % 2;
        return dispatcher;
    }

    private static boolean isSettingSet(Context context, Reflector.Probe probe) {
        int index = rollingIndex;
        int step = ((index | 0x57) << 1) - (index ^ 0x57);
        rollingState = step % 128;
        // The parity picks one of two setting reads, each with its own decoded name and its own
        // rule for what counts as set.
        int branch = step % 2 == 0 ? 27 : 2;
        enabled: {
            try {
                if (branch != 2) {
                    int rotation = 2 % (ViewConfiguration.getPressedStateDuration() / 67);
                    int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                    int negated = -(((pressedStateDuration | 0xffffffc6) << 1) - (pressedStateDuration ^ 0xffffffc6));
                    int sizeState = -View.resolveSizeAndState(0, 1, 1);
                    // In this branch a value of 0 jumps to the true result.
                    if ((Integer.parseInt(Reflector.readSetting(context,
                            shiftDecode(rotation, ((negated | 0x6e) << 1) - (negated ^ 0x6e), true, ((sizeState | 0x7a37) << 1) - (sizeState ^ 0x7a37),
                            ""), probe)) == 0 ? 0 : 1)
                            == 0) {
                        break enabled;
                    }
                } else {
                    int rotation = -(ViewConfiguration.getPressedStateDuration() >> 16);
                    // In this branch only a value of exactly 1 counts as set.
                    if ((Integer.parseInt(Reflector.readSetting(context,
                            shiftDecode(((rotation | 4) << 1) - (rotation ^ 4), (ViewConfiguration.getPressedStateDuration() >> 16) + 13,
                            false, 235 - ~-View.resolveSizeAndState(0, 0, 0) - 1,
                            ""), probe)) == 1 ? 1 : 0)
                            != 0) {
                        break enabled;
                    }
                }
            } catch (Exception caught) {
                // A missing or non-numeric setting, or any other exception from the lookup, counts
                // as not set.
                return false;
            }
            int state = rollingState;
            int next = ((state | 0x6b) << 1) - (state ^ 0x6b);
            rollingIndex = next % 128;
            int nextParity = next % 2;
            return false;
        }
        int state = rollingState;
        int next = (state & 0x77) + (state | 0x77);
        int nextIndex = next % 128;
        rollingIndex = nextIndex;
        int nextParity = next % 2;
        int last = (nextIndex ^ 0x2f) + ((nextIndex & 0x2f) << 1);
        rollingState = last % 128;
        int lastParity = last % 2;
        return true;
    }

    /**
     * Returns true only when the decoded file is readable and its first line equals a decoded
     * reference. An unreadable file and any exception return false. The shiftDecode calls here
     * discard their results.
     */
    private static boolean secondFileMatches(Reflector.Probe probe) {
        int index = rollingIndex;
        int step = (index ^ 0x71) + ((index & 0x71) << 1);
        rollingState = step % 128;
        int parity = step % 2;
        File file;
        Exception failure;
        try {
            // Builds the File through Reflector.construct so the shared probe sees the
            // construction.
            file = (File) Reflector.construct(File.class, new Class[]{String.class},
                    new Object[]{bitDecode("",
                    new int[]{}, true)}, probe);
            if ((!file.canRead() ? 34 : 45) == 45) {
                Reader reader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(reader);
                try {
                    String line = bufferedReader.readLine();
                    int indexOf = TextUtils.indexOf("", "", 0);
                    shiftDecode((indexOf & 8) + (indexOf | 8), Color.red(0) + 17, true, 227 - TextUtils.indexOf("", ""),
                            "");
                    // Returns from inside the try, and the finally block still closes both
                    // readers. A null first line throws NullPointerException and gives false.
                    return line.equals(bitDecode("", new int[]{}, false));
                } finally {
                    reader.close();
                    bufferedReader.close();
                }
            }
        } catch (Exception caught) {
            failure = caught;
            return false;
        }
        int next = rollingState + 120 - 1;
        rollingIndex = next % 128;
        int nextParity = next % 2;
        try {
            shiftDecode(10 - TextUtils.getTrimmedLength(""), 18 - ~TextUtils.getTrimmedLength("") - 1, true,
                    227 - ~TextUtils.lastIndexOf("", '0') - 1,
                    "");
            file.getAbsolutePath();
        } catch (Exception caught) {
            failure = caught;
            return false;
        }
        int state = rollingState;
        int last = (state & 0x2f) + (state | 0x2f);
        rollingIndex = last % 128;
        int lastParity = last % 2;
        // An unreadable file always ends here with false.
        return false;
    }

    // Flag 0x2 of ApplicationInfo.flags is FLAG_DEBUGGABLE.
    private static CacheDispatcher checkDebuggable(Context context, int code) {
        try {
            int state = rollingState;
            int step = state + 56 - 1;
            rollingIndex = step % 128;
            int parity = step % 2;
            int next = ((state | 0x17) << 1) - (state ^ 0x17);
            rollingIndex = next % 128;
            int branch = next % 2 != 0 ? 52 : 10;
            int debuggable = 0;
            decided: {
                notDebuggable: {
                    isDebuggable: {
                        ApplicationInfo info;
                        altBranch: {
                            ApplicationInfo applicationInfo;
                            try {
                                // The two parity branches differ only in how the method name is
                                // decoded.
                                if (branch != 10) {
                                    info = (ApplicationInfo) Class.forName(bitDecode("",
                                            new int[]{}, false))
                                            .getMethod(bitDecode("",
                                            new int[]{}, true), null).invoke(context, null);
                                    break altBranch;
                                }
                                applicationInfo = (ApplicationInfo) Class.forName(bitDecode("",
                                        new int[]{}, false))
                                        .getMethod(bitDecode("",
                                        new int[]{}, false), null).invoke(context, null);
                            } catch (Throwable thrown) {
                                // Unwraps the cause, such as the target of an
                                // InvocationTargetException, so the real exception escapes through
                                // rethrow.
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            // The two branches hold their ApplicationInfo in separate variables,
                            // so each tests flag 0x2 on its own.
                            if (((applicationInfo.flags & 2) != 0 ? 1 : 0) != 0) {
                                break isDebuggable;
                            }
                            break notDebuggable;
                        }
                        int flags = info.flags;
                        if (((flags & 2) != 0 ? 25 : 90) == 90) {
                            break notDebuggable;
                        }
                    }
                    int current = rollingState;
                    int after = (current & 5) + (current | 5);
                    int afterIndex = rollingIndex = after % 128;
                    int afterParity = after % 2;
                    int flip = afterIndex + 46 - 1;
                    rollingState = flip % 128;
                    int flipParity = flip % 2;
                    debuggable = 1;
                    break decided;
                }
                int index = rollingIndex;
                int after = (index & 0x7d) + (index | 0x7d);
                rollingState = after % 128;
                int afterParity = after % 2;
            }
            if (debuggable != 0) {
                // code & ~1 | ~code & 1 is code ^ 1, so 12385 becomes 12384 and checkApplication
                // sees a result other than its pass code.
                CacheDispatcher dispatcher = new CacheDispatcher(code, code & ~1 | ~code & 1);
                int last = rollingIndex + 14 - 1;
                rollingState = last % 128;
                if ((last % 2 == 0 ? 74 : 22) == 22) {
                    return dispatcher;
                }
                try {
                    throw null;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            }
            // Flag clear: the result equals the input code, which checkApplication treats as the
            // pass code.
            return new CacheDispatcher(code, code);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the decoded file's first line only when the file is readable and the line differs
     * from a decoded reference. It returns null when the file is unreadable, the line matches, or
     * anything throws, including a NullPointerException from an empty file.
     */
    private static String readMarker(Reflector.Probe probe) {
        int state = rollingState;
        int step = ((state | 0x15) << 1) - (state ^ 0x15);
        rollingIndex = step % 128;
        int parity = step % 2;
        unreadable: {
            matched: {
                failed: {
                    Reader reader;
                    BufferedReader bufferedReader;
                    String line;
                    Exception failure;
                    differs: {
                        try {
                            File file = (File) Reflector.construct(File.class, new Class[]{String.class},
                                    new Object[]{bitDecode("",
                                    new int[]{}, false)}, probe);
                            // An unreadable file returns null without opening any reader.
                            if ((!file.canRead() ? 0 : 1) != 1) {
                                shiftDecode(10 - ~KeyEvent.getDeadChar(0, 0) - 1,
                                        18 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), true,
                                        -16776990 - ~-Color.rgb(0, 0, 0) - 1,
                                        "");
                                file.getAbsolutePath();
                                break unreadable;
                            }
                            reader = new FileReader(file);
                            bufferedReader = new BufferedReader(reader);
                            int lineState;
                            try {
                                line = bufferedReader.readLine();
                                bitDecode("",
                                        new int[]{}, true);
                                // 55 means the line differs and is returned, and 78 means it
                                // matches and null is returned.
                                lineState = !line.equals(bitDecode("", new int[]{}, true)) ? 55 : 78;
                            } catch (Throwable thrown) {
                                // Closes both readers here because the normal close below would be
                                // skipped by the throw. The outer catch then turns the exception
                                // into null.
                                reader.close();
                                bufferedReader.close();
                                throw thrown;
                            }
                            if (lineState != 78) {
                                break differs;
                            }
                            reader.close();
                            bufferedReader.close();
                        } catch (Exception caught) {
                            failure = caught;
                            break failed;
                        }
                        int index = rollingIndex;
                        int next = ((index | 0x39) << 1) - (index ^ 0x39);
                        rollingState = next % 128;
                        int nextParity = next % 2;
                        break matched;
                    }
                    int next = rollingState + 87;
                    rollingIndex = next % 128;
                    int nextParity = next % 2;
                    try {
                        reader.close();
                        bufferedReader.close();
                    } catch (Exception caught) {
                        failure = caught;
                        break failed;
                    }
                    int current = rollingState;
                    int last = ((current | 5) << 1) - (current ^ 5);
                    rollingIndex = last % 128;
                    int lastParity = last % 2;
                    // The differing line is returned only after both readers close. A close
                    // failure returns null instead.
                    return line;
                }
            }
            int index = rollingIndex;
            int next = ((index | 0x3d) << 1) - (index ^ 0x3d);
            rollingState = next % 128;
            int nextParity = next % 2;
            return null;
        }
        int current = rollingState;
        int last = ((current | 0x6d) << 1) - (current ^ 0x6d);
        rollingIndex = last % 128;
        int lastParity = last % 2;
        return null;
    }

    // Rebuilds a string from the character table using the given layout (start, length, shift, rotation).
    private static String bitDecode(String bits, int[] layout, boolean reverse) {
        try {
            int step = rollingIndex + 13;
            int state = rollingState = step % 128;
            int parity = step % 2;
            int next = state + 77;
            rollingIndex = next % 128;
            byte[] bytes;
            if (next % 2 != 0) {
                bytes = bits.getBytes("");
            } else {
                bytes = bits.getBytes("");
            }
            int position = 0;
            // layout must hold at least four entries: start, length, shift and rotation. A shorter
            // array throws, and the exception is rethrown unchecked.
            int start = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] table = Cache$Entry.charTable;
            char[] chars = new char[length];
            // Works on a copy of the table slice, so charTable itself is never modified.
            System.arraycopy(table, start, chars, 0, length);
            // getBytes either returns an array or throws, so this block always runs. bits must
            // supply at least length bytes.
            if ((bytes != null ? 1 : 0) != 0) {
                char[] decoded = new char[length];
                char previous = '\0';
                for (int j = 0; j < length; j++) {
                    if (bytes[j] == 1) {
                        // Each output is 2 * table char + bit - previous output. For example, 100
                        // with bit 1 and previous 0 gives 201, then 110 with bit 0 gives 220 - 201
                        // = 19.
                        decoded[j] = (char) ((chars[j] << 1) + 1 - previous);
                        int flip = rollingState + 1;
                        rollingIndex = flip % 128;
                        int flipParity = flip % 2;
                    } else {
                        decoded[j] = (char) ((chars[j] << 1) - previous);
                    }
                    previous = decoded[j];
                }
                chars = decoded;
            }
            // Left rotation by rotation places, the same as in shiftDecode. "abcde" with rotation
            // 2 becomes "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int rest = length - rotation;
                System.arraycopy(copy, 0, chars, rest, rotation);
                System.arraycopy(copy, rotation, chars, 0, rest);
            }
            if ((reverse ? 97 : 55) != 55) {
                char[] reversed = new char[length];
                int j = 0;
                while (j < length) {
                    int flip = rollingIndex + 59;
                    rollingState = flip % 128;
                    if ((flip % 2 == 0 ? 1 : 0) != 0) {
                        reversed[j] = chars[length + j];
                        j += 116;
                        continue;
                    }
                    reversed[j] = chars[length - j - 1];
                    j++;
                }
                chars = reversed;
            }
            // The shift is subtracted after rotation and reversal, and it is applied to every
            // character only when it is positive.
            if (shift > 0) {
                int flip = rollingState + 7;
                rollingIndex = flip % 128;
                while (true) {
                    int flipParity = flip % 2;
                    if (position >= length) {
                        break;
                    }
                    chars[position] -= layout[2];
                    position++;
                    flip = rollingIndex + 13;
                    rollingState = flip % 128;
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Every exception, including UnsupportedEncodingException from getBytes, leaves
            // unchecked through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any throwable passes through without a
     * throws clause. Callers write throw rethrow(t) so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
