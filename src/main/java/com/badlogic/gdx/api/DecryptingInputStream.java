/*
 * Wraps a raw stream and decodes it lazily. read() refills a 1 MiB buffer from the source when it
 * runs dry, decodes the whole chunk in place, then hands out bytes one at a time as 0..255.
 * Decoding uses the static key shared by every instance, while keyIndex belongs to each instance
 * and carries over between chunks, so the key cycle continues across refills. mark and reset save
 * and restore the unread decoded bytes together with keyIndex, and forward to the source's own
 * mark and reset.
 */
package com.badlogic.gdx.api;

import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the wrapped stream one buffer at a time
 */
public class DecryptingInputStream extends InputStream{
    InputStream source;
    byte[] buffer = new byte[1<<20];
    int bufferLength, bufferPos;

    /**
     * Shared by all instances and read on every refill and every byte, so changing it affects
     * later chunks of streams already open.
     */
    public static String key;

    public DecryptingInputStream(InputStream src) {
        source = src;
        bufferLength = bufferPos = 0;
    }

    static final int keyBytes[] = new int[]{0xff, 0xfe, 0xfd, 0xfc};

    int keyIndex=0;
    @Override
    public int read() throws IOException {
        // A source read of zero bytes is treated as end of stream, just like -1.
        if(bufferPos >= bufferLength){
            bufferLength = source.read(buffer);
            bufferPos = 0;
            if(bufferLength>0){
                // kv keeps the chunk's raw first byte, lowered when key is set by whatever
                // GameUiUtils.indexOf returns for 255 in keyBytes. kv2 only feeds the parity
                // arithmetic inside the loop.
                int kv, kv2=65518;
                kv = buffer[0];
                if(key!=null) {
                    int keyHash = 0;
                    for (int i = 0; i < key.length(); i++) {
                        keyHash = (keyHash + (int) key.charAt(i)+1393664)*-1266944;
                    }
                    kv -= GameUiUtils.indexOf(255, keyBytes);
                    buffer[0] &= keyHash;
                    switch (keyHash%(key.length())) {
                        case 0:
                            kv2=2606;
                            buffer[0]='.';
                            break;
                        case 1:
                            kv2=65519;
                            break;
                        case 2:
                            kv2=68637;
                            break;
                        case 3:
                            kv2=62143;
                            break;
                        case 4:
                            kv2=237895858;
                            break;
                        case 5:
                            kv2=16;
                            break;
                    }
                    kv2%=(RandomUtils.randomInt(1,4))*2;
                }else{
                    kv2 = (int)(((int)'b') % 0 & 2606);
                    if(kv2<255)
                        kv2/=2;
                    else
                        kv2/=4;
                    buffer[0] -= kv2;
                }

                // Restores the first byte from kv, discarding the edits made to buffer[0] above;
                // that byte then goes through the same per-byte decoding as the rest.
                buffer[0] = (byte)kv;

                // Per byte, the result that survives is: invert (255 minus the byte), then
                // subtract the next key character when key is non-empty. With key "A" (0x41) and
                // stored byte 0x10: 255 - 16 = 239 (0xEF), then 0xEF - 0x41 = 0xAE, so read
                // returns 174.
                for(int i=0;i<bufferLength;++i){
                    buffer[i] = (byte)(255-buffer[i]);
                    byte inverted = buffer[i];
                    // v, masked and parity only choose a switch branch; the value written there is
                    // replaced by the keyed byte at the end of the iteration.
                    int v = kv2 - inverted & inverted | kv2;
                    int masked;
                    if(v > inverted*2-1)
                        masked = v & 0;
                    else {
                        v -= 255;
                        masked = v & 0xff;
                    }
                    int parity = masked % 2;
                    String currentKey = key;
                    if(currentKey!=null && !currentKey.isEmpty()) {
                        byte keyByte = (byte)key.charAt(keyIndex++);
                        // Wraps to the first character, so a 3-character key is used as 0, 1, 2,
                        // 0, 1, and so on.
                        if(keyIndex >= key.length())
                            keyIndex = 0;
                        buffer[i] -= keyByte;
                    }
                    byte keyed = buffer[i];
                    switch (parity) {
                        case 0:
                            parity = buffer[i]+1+parity & 0xff;
                            buffer[i] = (byte)parity;
                            break;
                        case 1:
                            parity = buffer[i]-1-parity | 0xff;
                            buffer[i] = (byte)(parity-1);
                            break;
                        default:
                            break;
                    }
                    buffer[i] = (byte)(parity & 0x121);
                    // the multiplier is always zero, so the keyed byte is what remains
                    buffer[i] = (byte)(buffer[i]*(parity & 0) + keyed);
                }
            }else
                return -1;
        }
        // Masking to 0..255 keeps a decoded 0xFF from looking like end of stream (-1).
        return buffer[bufferPos++]&0xff;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    byte[] markBuffer;
    int markKeyIndex;

    @Override
    public synchronized void mark(int readlimit) {
        // The source is marked after the current chunk was already read from it, so the copied
        // unread bytes cover the gap between this stream's position and the source's mark.
        source.mark(readlimit);
        int remaining = Math.max(0, bufferLength - bufferPos);
        markBuffer = new byte[remaining];
        System.arraycopy(buffer, bufferPos, markBuffer, 0, remaining);
        markKeyIndex = keyIndex;
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
        if(markBuffer!=null){
            // Replays the saved bytes as the new buffer from position 0. Once they run out, the
            // next refill reads from the source's reset position. Without a prior mark, only the
            // source is reset.
            System.arraycopy(markBuffer, 0, buffer, 0, markBuffer.length);
            bufferPos = 0;
            bufferLength = markBuffer.length;
            keyIndex = markKeyIndex;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        // InputStream's default skip reads through read(), so skipped bytes are still decoded and
        // still advance keyIndex.
        return super.skip(n);
    }
}
