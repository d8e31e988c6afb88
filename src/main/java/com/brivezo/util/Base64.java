/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. Two static initialisers build a 128-entry decode lookup indexed by character
 * code and its inverse 64-entry encode table. decode() removes whitespace, checks the length and
 * every character, and returns null on any malformed input. encode() emits four characters per
 * three bytes and pads the last group.
 */
package com.brivezo.util;

/**
 * 提供了两个方法：编码、解码
 */
public final class Base64{

    private static char PAD_CHAR = '=';   // '='号填充缺失位

    /**
     * Indexed by ASCII code. Every entry that is not in the alphabet stays -1, which is how
     * isBase64Char rejects a character; '=' is also -1.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    /**
     * 解码表
     */
    static {
        int i;
        for (i = 0; i < DECODE_TABLE.length; ++i) { //先全部填充-1
            DECODE_TABLE[i] = -1;
        }
        for (i = 'Z'; i >= 'A'; i--) {  //注意ASCII字符大小枚举顺序A-Z,a-z
            DECODE_TABLE[i] = (byte) (i - 'A'); //A->0, B->1, Z->25
        }
        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);    //0+26  25+26
        }
        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);    //0+52  9+52
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }
    /**
     * 编码表
     */
    static {
        // table 1...
        for (int i = 0; i <= 25; i++) {
            // Inverse of DECODE_TABLE: index 0–25 gives 'A'–'Z', 26–51 gives 'a'–'z', 52–61 gives
            // '0'–'9', then '+' and '/'.
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        // table 2...
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        // table 3...
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * 判断是否为空白符
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * 判断是否为等号=
     */
    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    /**
     * 判断是否为Base64字符
     */
    private static boolean isBase64Char(char c){
        // The c<128 test must come first, because DECODE_TABLE has only 128 entries and a larger
        // char would index past its end.
        return c<128 && DECODE_TABLE[c]!=-1;
    }
    /**
     * Decodes the given Base64 String into a byte array.
     *
     * @param input the Base64 encoded string.
     *
     * @return the decoded bytes, an empty array if the input has no Base64 characters, or null if the input is null or invalid.
     */
    public static byte[] decode(String input) {
        if (input == null) {
            return null;
        }
        // toCharArray returns a new array, so removeWhitespace can compact it in place while the
        // input string stays untouched.
        char[] sArr = input.toCharArray();    //字符数组(可变，拷贝。)
        int sLen = removeWhitespace(sArr);  //去除空白,移过后

        // After whitespace is removed the text must come in whole 4-character groups. For example,
        // "TWE" has length 3 and yields null.
        if (sLen % 4 != 0) {
            // 长度为4的倍数,否则返回空
            return null;
        }

        if (sLen == 0) {
            return new byte[0]; //空字符串
        }

        int sepCnt = sLen / 4;
        // Room for 3 bytes per group is allocated up front. If the last group carries padding, a
        // shorter array is returned instead.
        byte[] dArr = new byte[sepCnt * 3]; //放解码后的结果

        int i = 0;
        int d = 0;
        // 前sepCnt-1组解码(因为可能有==的)
        for (int j = 0; j < sepCnt - 1; j++) {
            // Every group except the last must be four alphabet characters, so an '=' before the
            // final group makes decode return null.
            char s0 = sArr[i++];
            if (!isBase64Char(s0)) {
                return null;
            }
            //有效字符

            char s1 = sArr[i++];
            if (!isBase64Char(s1)) {
                return null;
            }
            char s2 = sArr[i++];
            if (!isBase64Char(s2)) {
                return null;
            }
            char s3 = sArr[i++];
            if (!isBase64Char(s3)) {
                return null;
            }

            byte b0 = DECODE_TABLE[s0];
            byte b1 = DECODE_TABLE[s1];
            byte b2 = DECODE_TABLE[s2];
            byte b3 = DECODE_TABLE[s3];

            // Four 6-bit values hold 24 bits that are split into three bytes: all six bits of b0
            // plus the top two of b1, then the low four of b1 plus the top four of b2, then the
            // low two of b2 plus b3. The byte cast drops the bits shifted above bit 7.
            dArr[d++] = (byte) (b0 << 2 | b1 >> 4);
            dArr[d++] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            dArr[d++] = (byte) (b2 << 6 | b3);
        }

        // 最后一组是要加上这个‘=’的解码
        //类似分情况处理
        // Look for pad on the fourth char in this group.
        // 读取字符串最后四位的字符
        char s0 = sArr[i++];
        // The last group needs two alphabet characters in front. Only its third and fourth
        // positions may hold '='.
        if (!isBase64Char(s0)) {
            return null;
        }
        char s1 = sArr[i++];
        if (!isBase64Char(s1)) {
            return null;
        }

        byte b0 = DECODE_TABLE[s0];
        byte b1 = DECODE_TABLE[s1];

        char s2 = sArr[i++];
        char s3 = sArr[i++];
        // Four alphabet characters decode as a full group. "xx==" gives one byte and "xxx=" gives
        // two. Any other mix, such as '=' followed by a letter, is rejected.
        if (isBase64Char(s2) && isBase64Char(s3)) {
            //都是有效字符
            byte b2 = DECODE_TABLE[s2];
            byte b3 = DECODE_TABLE[s3];
            dArr[d++] = (byte) (b0 << 2 | b1 >> 4);
            dArr[d++] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            dArr[d++] = (byte) (b2 << 6 | b3);
        } else if (isPadChar(s2) && isPadChar(s3)) {
            //都是空填充。
            if ((b1 & 0xf) != 0) {
                // 低four bits应当为0
                return null;
            }
            // With "==" only b0 and the high two bits of b1 carry data. The check above requires
            // the low four bits of b1 to be zero, so a non-canonical ending is refused.
            byte[] tArr = new byte[(sepCnt - 1) * 3 + 1];
            System.arraycopy(dArr, 0, tArr, 0, (sepCnt - 1) * 3);
            tArr[d] = (byte) (b0 << 2 | b1 >> 4);
            return tArr;
        } else if (!isPadChar(s2) && isPadChar(s3)) {
            // Traced for "TWE=": b0=19, b1=22, b2=4. The low two bits of b2 are 0, so the group is
            // accepted, giving 19<<2|22>>4=77 and 6<<4|4>>2=97, which is the two bytes "Ma".
            byte b2 = DECODE_TABLE[s2];
            if ((b2 & 0x3) != 0) {
                // 低two bits应当为0
                return null;
            }
            byte[] tArr = new byte[(sepCnt - 1) * 3 + 2];
            System.arraycopy(dArr, 0, tArr, 0, (sepCnt - 1) * 3);
            tArr[d++] = (byte) (b0 << 2 | b1 >> 4);
            tArr[d] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            return tArr;
        } else {
            // Invalid
            return null;
        }

        // Reached only when the final group had no padding, so the full-length array is returned.
        return dArr;
    }

    /**
     * 编码byte[]
     * 每3个字节为一组，24位分割为4组，每组6位，不足补为0。
     * 6位对应的转换字符为ENCODE_TABLE[6位]
     */
    public static String encode(byte[] data) {
            // Null input gives null and an empty array gives "" before any buffer is allocated.
            if (data == null) return null;
            int tt = 0;
            int nbrBits = data.length * 8;//待转换的总位数
            if (nbrBits == 0) return "";
            // Since the bit count is a multiple of 8, the remainder is 0, 8 or 16, meaning 0, 1 or
            // 2 leftover bytes.
            int nndd = nbrBits % 24;//剩余位数
            int units = nbrBits / 24;

            // Every started 3-byte group produces 4 characters, so for example 2 bytes need 4
            // characters.
            char[] s = new char[(nndd != 0 ? units + 1 : units) * 4];
            int encodedIndex = 0;

            for (int tn = 0; tn < units; tn++) {  //每次取三个字节的数据
                byte b0 = data[tt++];
                byte b1 = data[tt++];
                byte b2 = data[tt++];
                byte low1 = (byte) (b1 & 0xf);
                byte low0 = (byte) (b0 & 3);
                // 负数右移后清除符号扩展的高位
                byte high0 = (b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xc0);
                byte high1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) (b1 >> 4 ^ 0xf0);
                byte high2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 6) : (byte) (b2 >> 6 ^ 0xfc);
                s[encodedIndex++] = ENCODE_TABLE[high0];
                s[encodedIndex++] = ENCODE_TABLE[high1 | low0 << 4];
                s[encodedIndex++] = ENCODE_TABLE[high2 | low1 << 2];
                s[encodedIndex++] = ENCODE_TABLE[b2 & 0x3f];
            }
            // One leftover byte supplies 8 bits: six for the first character and two, shifted left
            // by 4, for the second, followed by "==".
            if (nndd == 8) {
                byte b0 = data[tt];
                byte low0 = (byte) (b0 & 3);
                byte high0 = (b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xc0);
                s[encodedIndex++] = ENCODE_TABLE[high0];
                s[encodedIndex++] = ENCODE_TABLE[low0 << 4];
                s[encodedIndex++] = PAD_CHAR;
                s[encodedIndex++] = PAD_CHAR;
            } else if (nndd == 16) {
                byte b0 = data[tt];
                byte b1 = data[tt + 1];
                byte low1 = (byte) (b1 & 0xf);
                byte low0 = (byte) (b0 & 3);
                byte high0 = (b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xc0);
                byte high1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) (b1 >> 4 ^ 0xf0);
                s[encodedIndex++] = ENCODE_TABLE[high0];
                s[encodedIndex++] = ENCODE_TABLE[high1 | low0 << 4];
                s[encodedIndex++] = ENCODE_TABLE[low1 << 2];
                s[encodedIndex++] = PAD_CHAR;
            }
        return new String(s);
    }

    /**
     * Removes white space from the array of characters given to this method, moving the remaining
     * characters to the front of the array.
     *
     * @param   chars  an array of characters containing a possible sequence of Base64 encoded values
     *
     * @return  the number of non-whitespace characters in the array.
     */
    private static int removeWhitespace(char[] chars){
        if (chars == null) {
            return 0;
        }
        // 以下操作相当于是计算原始base64编码字串的长度
        int last = 0;
        // Characters other than space, CR, LF and tab are shifted left over the gaps. Entries past
        // the returned count are left stale, and the caller reads only up to that count.
        for (int i=0,len=chars.length; i<len; i++) {
            if(!isWhitespace(chars[i])){
                chars[last++] = chars[i];
            }
        }
        return last;
    }



}
