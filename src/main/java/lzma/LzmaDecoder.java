/*
 * Decodes an LZMA stream: setProperties must succeed first to size the literal coders, length
 * decoders and output window, then decode reads range-coded bits and writes bytes through the
 * window. Each loop step uses adaptive bit models, indexed by state and position, to choose a
 * literal, a one-byte short repeat, a repeat of one of four remembered distances or a new match.
 * The state, the four rep distances and the previous byte are locals of decode, while the
 * probability models are fields reset at the start of each call.
 */
package lzma;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LzmaDecoder {

	lz.OutWindow window = new lz.OutWindow();
	rangecoder.RangeDecoder rangeDecoder = new rangecoder.RangeDecoder();
	/**
	 * Indexed by (state << 4) + posState; with state 0..11 and posState at most 15, the largest
	 * index is 191.
	 */
	short[] isMatch = new short[192];
	short[] isRep = new short[12];
	short[] isRepG0 = new short[12];
	short[] isRepG1 = new short[12];
	short[] isRepG2 = new short[12];
	short[] isRep0Long = new short[192];

	rangecoder.BitTreeDecoder[] posSlotDecoders = new rangecoder.BitTreeDecoder[4];

	short[] posDecoders = new short[114];

	rangecoder.BitTreeDecoder alignDecoder = new rangecoder.BitTreeDecoder(4);

	LenDecoder lenDecoder = new LenDecoder();
	LenDecoder repLenDecoder = new LenDecoder();
	int posMask;

	LiteralDecoder literalDecoder = new LiteralDecoder();

	/**
	 * -1 means no dictionary yet, so the first valid setDictSize always builds the window.
	 */
	int dictSize = -1;

	int windowSize = -1;

	public LzmaDecoder() {
		for (int i = 0; i < 4; i++) {
			posSlotDecoders[i] = new rangecoder.BitTreeDecoder(6);
		}
	}

	/**
	 * Returns true once outSize bytes are written or, for a negative outSize, when the end marker
	 * appears; returns false for a bad distance or marker.
	 */
	public boolean decode(InputStream inStream, OutputStream outStream,
			long outSize) throws IOException {

		rangeDecoder.setStream(inStream);
		window.setStream(outStream);
		resetState();

		int state = LzmaState.initialState();
		int rep0, rep1, rep2, rep3;
		rep0 = rep1 = rep2 = rep3 = 0;

		long nowPos64 = 0;
		byte prevByte = 0;
		while (outSize < 0 || nowPos64 < outSize) {
			int nowPos32 = (int) nowPos64;
			int posState = nowPos32 & posMask;
			
			rangecoder.RangeDecoder rd = rangeDecoder;
			int iis = (state << 4) + posState;
			if (rd.decodeBit(isMatch, iis) == 0) {
				LiteralDecoder.LiteralCoder coder = literalDecoder.getCoder(nowPos32, prevByte);
				// A non-literal state means the last step copied bytes, so the byte at rep0 guides
				// the literal as context.
				if (!LzmaState.isLiteralState(state)) {
					prevByte = coder.decodeMatched(rd, window.getByte(rep0));
				} else { // literal
					prevByte = coder.decodeNormal(rd);
				}
				window.putByte(prevByte);
				state = LzmaState.nextStateLiteral(state);
				nowPos64++;
			} else {
				int len = 0;
				if (rd.decodeBit(isRep, state) == 1) { // isRep
					if (rd.decodeBit(isRepG0, state) == 0) { // isRepG0
						// Bit 0 means a one-byte short repeat; bit 1 leaves len at 0 so a full
						// length is decoded below.
						if (rd.decodeBit(isRep0Long, iis) == 0) {
							// short rep: a single byte from rep0
							state = LzmaState.nextStateShortRep(state);
							len = 1;
						}
					} else {
						int distance;
						// The chosen distance moves to rep0 and those ahead of it shift back; for
						// example picking rep3 gives rep0 = old rep3, rep1 = old rep0, rep2 = old
						// rep1, rep3 = old rep2.
						if (rd.decodeBit(isRepG1, state) == 0) {
							distance = rep1;
						} else {
							if (rd.decodeBit(isRepG2, state) == 0) {
								distance = rep2;
							} else {
								distance = rep3;
								rep3 = rep2;
							}
							rep2 = rep1;
						}
						rep1 = rep0;
						rep0 = distance;
					}
					if (len == 0) {
						len = repLenDecoder.decode(rd, posState) + 2;
						state = LzmaState.nextStateRep(state);
					}
				} else {
					// A new match pushes the history back, dropping the old rep3, before rep0 gets
					// the decoded distance.
					rep3 = rep2;
					rep2 = rep1;
					rep1 = rep0;
					len = 2 + lenDecoder.decode(rd, posState);
					state = LzmaState.nextStateMatch(state);
					int posSlot = posSlotDecoders[LzmaState.lenToPosState(len)].decode(rd);
					if (posSlot >= 4) {
						// Example: posSlot 9 gives numDirectBits 3 and base (2|1) << 3 = 24, with
						// 3 low bits still to decode; slots 0..3 are the distance itself.
						int numDirectBits = (posSlot >> 1) - 1;
						rep0 = ((2 | (posSlot & 1)) << numDirectBits);
						if (posSlot < 14) {
							rep0 += rangecoder.BitTreeDecoder.reverseDecodeModels(posDecoders, rep0 - posSlot - 1, rd, numDirectBits);
						} else {
							// For slot 14 and above the middle bits are read raw and the lowest 4
							// come from the align tree; slot 14 has base 128, 2 raw bits shifted
							// left by 4, then 4 align bits.
							rep0 += rd.decodeDirectBits(numDirectBits - 4) << 4;
							rep0 += alignDecoder.reverseDecode(rd);
							if (rep0 < 0) {
								// -1 marks the end of the stream
								if (rep0 == -1) {
									break;
								}
								return false;
							}
						}
					} else
						rep0 = posSlot;
				}
				// The distance must lie within the bytes already produced and within the window.
				if (rep0 >= nowPos64 || rep0 >= windowSize) {
					return false;
				}
				window.copyBlock(rep0, len);
				nowPos64 += len;

				prevByte = window.getByte(0);
			}
		}

		// Reached only after outSize bytes or the end marker.
		window.flush();
		window.releaseStream();
		rangeDecoder.releaseStream();
		return true;
	}

	/**
	 * Must follow setStream, because the range decoder is primed from the input last.
	 */
	void resetState() throws IOException {
		window.init(false);
		rangecoder.RangeDecoder.initBitModels(isMatch);
		rangecoder.RangeDecoder.initBitModels(isRep0Long);
		rangecoder.RangeDecoder.initBitModels(isRep);
		rangecoder.RangeDecoder.initBitModels(isRepG0);
		rangecoder.RangeDecoder.initBitModels(isRepG1);
		rangecoder.RangeDecoder.initBitModels(isRepG2);
		rangecoder.RangeDecoder.initBitModels(posDecoders);
		literalDecoder.reset();
		for (int i = 0; i < 4; i++) {
			posSlotDecoders[i].init();
		}
		lenDecoder.reset();
		repLenDecoder.reset();
		alignDecoder.init();
		rangeDecoder.init();
	}

	/**
	 * Byte 0 packs lc + 9 * (lp + 5 * pb) and bytes 1..4 hold the dictionary size, little-endian;
	 * for example 93 gives lc 3, lp 0, pb 2. A last byte of 0x80 or more makes the size negative,
	 * and it is rejected.
	 */
	public boolean setProperties(byte[] properties) {
		if (properties.length < 5) {
			return false;
		} else {
			int val = properties[0] & 0xFF;
			int lc = val % 9;
			int remainder = val / 9;
			int lp = remainder % 5;
			int pb = remainder / 5;
			int dictionarySize = 0;
			for (int i = 0; i < 4; i++) {
				dictionarySize += ((int) (properties[1 + i]) & 0xFF) << (i * 8);
			}
			if (!setLcLpPb(lc, lp, pb)) {
				return false;
			}
			return setDictSize(dictionarySize);
		}
	}

	/**
	 * The window is rebuilt only when the size changes and is at least 4096 bytes, while
	 * windowSize, used in distance checks, is at least 1.
	 */
	boolean setDictSize(int dictSize) {
		if (dictSize < 0) {
			return false;
		}
		if (this.dictSize != dictSize) {
			this.dictSize = dictSize;
			windowSize = Math.max(this.dictSize, 1);
			window.create(Math.max(windowSize, 4096));
		}
		return true;
	}

	/**
	 * pb gives 1 << pb position states, and posMask keeps the low pb bits of the position.
	 */
	boolean setLcLpPb(int lc, int lp, int pb) {
		if (lc > 8 || lp > 4 || pb > 4) {
			return false;
		}
		literalDecoder.init(lp, lc);
		int numPosStates = 1 << pb;
		lenDecoder.setNumPosStates(numPosStates);
		repLenDecoder.setNumPosStates(numPosStates);
		posMask = numPosStates - 1;
		return true;
	}

	class LiteralDecoder {
		int lpMask;
		LiteralCoder[] coders;
		int lp;
		int lc;

		public void init(int lp, int lc) {
			// Coders are kept when lc and lp are unchanged.
			if (coders != null && lc == this.lc && this.lp == lp) {
				return;
			}
			this.lp = lp;
			this.lpMask = (1 << this.lp) - 1;
			this.lc = lc;
			int size = 1 << (this.lp + this.lc);
			coders = new LiteralCoder[size];
			for (int i = 0; i < size; i++) {
				coders[i] = new LiteralCoder();
			}
		}

		LiteralCoder getCoder(int pos, byte prevByte) {
			// The low lp bits of the position pick the block and the top lc bits of the previous
			// byte pick the coder; for example lc 3, lp 0 and prevByte 0xE5 give coders[7].
			return coders[((pos & lpMask) << lc) + ((prevByte & 0xFF) >>> (8 - lc))];
		}

		public void reset() {
			int size = (1 << (lp + lc));
			for (int i = 0; i < size; i++)
				coders[i].reset();
		}

		class LiteralCoder {
			short[] probs = new short[0x300];

			public byte decodeNormal(rangecoder.RangeDecoder rangeDecoder) throws IOException {
				// The leading 1 in symbol marks how many bits are decoded and doubles as the tree
				// index; after 8 bits symbol reaches 0x100 and the byte cast drops that bit.
				int symbol = 1;
				do {
					symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
				} while (symbol < 0x100);
				return (byte) symbol;
			}

			public byte decodeMatched(rangecoder.RangeDecoder rangeDecoder, byte matchByte) throws IOException {
				int symbol = 1, matchBit, bit;
				boolean loop = true;
				while (loop) {
					// While decoded bits agree with the match byte, models at offset 0x100 or
					// 0x200 (chosen by the match bit) are used; after the first mismatch the rest
					// is decoded as a plain literal.
					matchBit = (matchByte >> 7) & 1;
					matchByte <<= 1;
					bit = rangeDecoder.decodeBit(probs, ((1 + matchBit) << 8) + symbol);
					symbol = (symbol << 1) | bit;
					if (matchBit != bit) {
						while (symbol < 0x100) {
							symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
						}
						loop = false;
					} else if (symbol >= 0x100) {
						loop = false;
					}
				}
				return (byte) symbol;
			}

			public void reset() {
				rangecoder.RangeDecoder.initBitModels(probs);
			}
		}
	}

	/**
	 * Decodes 0..7 from a low tree per position state, 8..15 from a mid tree per position state,
	 * or 16..271 from one shared 8-bit tree.
	 */
	class LenDecoder {
		short[] choice = new short[2];
		rangecoder.BitTreeDecoder[] lowCoder = new rangecoder.BitTreeDecoder[16];
		rangecoder.BitTreeDecoder[] midCoder = new rangecoder.BitTreeDecoder[16];
		rangecoder.BitTreeDecoder highCoder = new rangecoder.BitTreeDecoder(8);
		int numPosStates = 0;

		/**
		 * Only ever adds trees; the 16 slots cover pb up to 4.
		 */
		public void setNumPosStates(int numPosStates) {
			for (; this.numPosStates < numPosStates; this.numPosStates++) {
				lowCoder[this.numPosStates] = new rangecoder.BitTreeDecoder(3);
				midCoder[this.numPosStates] = new rangecoder.BitTreeDecoder(3);
			}
		}

		public int decode(rangecoder.RangeDecoder rangeDecoder, int posState) throws IOException {
			if (rangeDecoder.decodeBit(choice, 0) == 0) {
				return lowCoder[posState].decode(rangeDecoder);
			}
			int symbol = 8;
			if (rangeDecoder.decodeBit(choice, 1) == 0) {
				symbol += midCoder[posState].decode(rangeDecoder);
			} else {
				symbol += 8 + highCoder.decode(rangeDecoder);
			}
			return symbol;
		}

		public void reset() {
			rangecoder.RangeDecoder.initBitModels(choice);
			for (int posState = 0; posState < numPosStates; posState++) {
				lowCoder[posState].init();
				midCoder[posState].init();
			}
			highCoder.init();
		}
	}
}
