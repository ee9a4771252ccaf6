/*
 * Converts between an int and a string of binary digits, most significant first, padded to at
 * least four digits.
 */
package com.dalretra.g3eye.util;

public class SMSConvert {
	StringBuilder bl = new StringBuilder();

	/**
	 * Writes into the field bl, so a second call on one object continues from the first result.
	 * For example, 5 gives "101", padded to "1010", then reversed to "0101".
	 */
	public StringBuilder con10to2(int num) {
		from10to2(num, bl);
		comp(bl);
		return bl.reverse();
	}

	private void comp(StringBuilder bl) {
		if (bl.length()<4) {
			bl.append(0);
			comp(bl);
		}
	}

	public void from10to2(int num, StringBuilder bl) {
		bl.append(num % 2);
		if (num / 2 != 0)
			from10to2(num / 2, bl);
	}

	/**
	 * Reverses the caller's builder in place, then adds 2^i for each digit not '0'; "0101" becomes
	 * "1010", giving 1 + 4 = 5.
	 */
	public short from2to10(StringBuilder bl) {
		short sum = 0;
		bl.reverse();
		for (int i = 0; i < bl.length(); i++) {
			if (bl.charAt(i) != '0') {
				sum += get(i);
			}
		}
		System.out.println(sum);
		return sum;
	}

	private short get(int j) {
		short sum = 1;
		for (int i = 0; i < j; i++) {
			sum = (short) (sum * 2);
		}
		return sum;
	}
}
