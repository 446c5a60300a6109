/*
 * Decodes one instruction at a time from a byte buffer into an Opcode holding the mnemonic, up to
 * two operand strings, raw bytes, length, condition text, trap data and branch target. The
 * constructor fills a 127-row table of mask/pattern pairs, each row with rules for size suffixes
 * and operand kinds. disassemble masks the first 16-bit word with each row in order and stops at
 * the first row whose size field is valid, so row order decides precedence. Operand helpers read
 * extension bytes relative to the instruction start and grow dataLength as they go; that is how
 * the instruction length and the offsets of later operands are found. Numbers are formatted by the
 * chosen display mode, and for the instruction at the pc, memory operands also show the value at
 * their address.
 */
package de.prinonia.south.main;

/**
 * All decoding state for the instruction in progress lives in instance fields: buffer, start
 * offset, opcode word, length, size and flags. disassemble resets these at the start of each call,
 * so one instance decodes one instruction at a time, and the helpers below read and write the
 * fields instead of passing values around.
 */
public class Disassembler {

  //Konstanten für Modi der Wertanzeige

  public static final int DEC_HEX_MODE=0;
  /**
   * These values are the decHexMode choices understood by convertLongToString; any other value
   * falls through to a plain decimal string with no prefix.
   */
  public static final int DEC_MODE=1;
  public static final int HEX_MODE=2;

  //Konstanten, für die bestimmte Operandeninformationen stehen

  private int NONE=0;
  private int A_REGISTER=1;
  private int D_REGISTER=2;
  private int Q3_VALUE=3;
  private int EA_VALUE=4;
  private int DATA_VALUE=5;
  private int A_NEG_ADDRESS_REGISTER=6;
  private int A_PLUS_ADDRESS_REGISTER=7;
  private int NUMBER_OF_BIT=8;
  private int DATA_16_BIT=9;
  private int DATA16_KOMMA_A=10;
  private int DATA_8_BIT=11;
  private int BRANCH_8_BIT=12;
  private int BRANCH_16_BIT=13;
  private int B4_VALUE=14;
  private int EA_REVERSE_VALUE=15;
  private int REGISTER_MASK=16;
  private int REVERSE_REGISTER_MASK=17;
  private int TRAP_DATA=18;
  private int SR_REGISTER=19;

  /**
   * Marker for slot 2 of value1/value2: the EA extension starts at the current dataLength, right
   * after whatever the first operand consumed. It must differ from 0, which processEA reads as
   * byte offset 2, and from explicit offsets such as 4 or 6.
   */
  private int EA_DATA_AFTER_DATASIZE=-1;

  /**
   * offset is the index of the instruction's first byte in this buffer; every byte offset handed
   * to the data helpers (offset2) counts from there.
   */
  private byte[] byteArray;
  private int offset;
  /**
   * First 16-bit word of the instruction, built in disassemble; register, size, condition and EA
   * fields are all cut from it.
   */
  private int commandValue;
  private int decHexMode;
  /**
   * Bytes consumed so far by the current instruction; it starts at 2 for the opcode word and only
   * grows, through increaseDatalength.
   */
  private int dataLength;
  private int size; /* 0=unbekannt, 1,2,4=byte,word,long */
  /**
   * Condition text set by getCondition for rows with a condition field; it is handed to Opcode and
   * stays empty otherwise.
   */
  private String opcondition;

  /* Flag für besondere Werte */

  private boolean failed=false;
  private boolean showValue; //Flag für aktuellen Befehl, bei dem erweiterte Infos ausgegeben werden.
  private boolean isSysTrap=false; //Flag für AT Trap
  private long trapValue=0; //Wenn AT Trap, dann Funktionsnummer
  private BranchInformation branchInformation; //Daten zum Sprungziel

  /**
   * Address of the instruction being decoded; branch targets are computed from it.
   */
  public long currentAddress;

  /**
   * Row count of the opcode tables. The constructor fills exactly this many rows (indices 0 to
   * 126) and disassemble scans indices below it, so adding or removing a row means changing this
   * value too.
   */
  public static int numberOfOpcodes=127;

  /**
   * Parallel tables indexed by row: the mnemonic; the bit offset of a 4-bit condition field, or
   * -1; the bit offset of a 2-bit size field, or -1; the fixed operand size; compare as [mask,
   * pattern]; and value1/value2 as [operand kind, bit or byte offset, extra offset]. Slots the
   * constructor does not assign keep Java's default of 0.
   */
  String[] opcode;
  int[] condition;
  int[] datasize;
  int[] fixedsize;
  int[][] compare;
  int[][] value1;
  int[][] value2;

  /**
   * Indexed by the 4-bit condition field, so every value from 0 to 15 has an entry.
   */
  private String[] conditions={"T","F","HI","LS","CC","CS","NE","EQ","VC","VS","PL","MI","GE","LT","GT","LE"};

  /**
   * Indices 0-7 are data registers and 8-15 address registers; used for register-mask bits and for
   * the 4-bit index-register number of indexed EA forms.
   */
  private String[] regmask={"D0","D1","D2","D3","D4","D5","D6","D7","A0","A1","A2","A3","A4","A5","A6","A7"};

  /**
   * Most recently constructed instance, returned by current(); null until a constructor has run.
   */
  private static Disassembler current;

  /**
   * Builds the decoding table. Row i matches a word when (word & compare[i][0]) == compare[i][1].
   * The first matching row that decodes without failure wins, so a narrow pattern must come before
   * any wider one that also accepts its words.
   */
  public Disassembler() {

    current=this;

    opcode=new String[numberOfOpcodes];
    condition=new int[numberOfOpcodes];
    datasize=new int[numberOfOpcodes];
    fixedsize=new int[numberOfOpcodes];
    compare=new int[numberOfOpcodes][2];
    value1=new int[numberOfOpcodes][3];
    value2=new int[numberOfOpcodes][3];

    // Starts at -1 so the first z++ gives row 0; every entry but the last is followed by z++,
    // leaving z at 126.
    int z=-1;

    //IMMEDIATE

    z++;
    // Exact match: mask 65535 keeps all 16 bits, so only the word 636 selects this row. The
    // immediate word is read at byte 2 with the fixed size 2.
    opcode[z]="ANDI.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65535;  compare[z][1]=636;    value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=SR_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="EORI.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65535;  compare[z][1]=2684;   value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=SR_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ORI.W";    condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65535;  compare[z][1]=124;    value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=SR_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="MOVE.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65472;  compare[z][1]=18112;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=SR_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="MOVE.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65472;  compare[z][1]=16576;  value1[z][0]=SR_REGISTER;  value1[z][1]=0; value2[z][0]=EA_VALUE;     value2[z][1]=0;
    z++;

    // ADDA words also pass the ADD masks further down: 53440 & 61696 gives 53248, the ADD pattern,
    // but there the size field (53440 >> 6) & 3 is 3, which sets failed. Listing ADDA first gives
    // these words their own row.
    opcode[z]="ADDA.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=53440;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=A_REGISTER; value2[z][1]=9;
    z++;
    opcode[z]="ADDA.L";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61888;  compare[z][1]=53696;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=A_REGISTER; value2[z][1]=9;
    z++;
    // datasize 6 means the size bits are bits 6-7. getData reads the immediate at byte 2, taking 2
    // bytes for .B and .W and 4 for .L, so the EA extension offset is taken from dataLength
    // afterwards.
    opcode[z]="ADDI";     condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=1536;   value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=EA_VALUE;    value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    // The quick value in bits 9-11 is shown as 8 when the field is 0. Words whose size field is 3
    // also pass this mask, e.g. 20680 & 61696 = 20480; getLengthCode then sets failed and the scan
    // continues, which is how the DB and S rows further down are reached.
    opcode[z]="ADDQ";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=20480;  value1[z][0]=Q3_VALUE;       value1[z][1]=9; value2[z][0]=EA_VALUE;    value2[z][1]=0;
    z++;
    // Must precede the ADD rows: 53504 & 61696 = 53504, which is also the pattern of the ADD row
    // with D_REGISTER first, so without this row an ADDX word would decode as ADD.
    opcode[z]="ADDX";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=53504;  value1[z][0]=D_REGISTER;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="ADDX";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=53512;  value1[z][0]=A_NEG_ADDRESS_REGISTER; value1[z][1]=0; value2[z][0]=A_NEG_ADDRESS_REGISTER; value2[z][1]=9;
    z++;
    opcode[z]="ADD";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=53504;  value1[z][0]=D_REGISTER;     value1[z][1]=9; value2[z][0]=EA_VALUE;    value2[z][1]=0;
    z++;
    opcode[z]="ADD";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=53248;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;

    opcode[z]="SUBA.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=37056;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="SUBA.L";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61888;  compare[z][1]=37312;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="SUBI";     condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=1024;   value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=EA_VALUE;    value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="SUBQ";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=20736;  value1[z][0]=Q3_VALUE;       value1[z][1]=9; value2[z][0]=EA_VALUE;    value2[z][1]=0;
    z++;
    // Same precedence as ADDX: 37120 is also the pattern of the later SUB row that takes
    // D_REGISTER first.
    opcode[z]="SUBX";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=37120;  value1[z][0]=D_REGISTER;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="SUBX";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=37128;  value1[z][0]=A_NEG_ADDRESS_REGISTER; value1[z][1]=0; value2[z][0]=A_NEG_ADDRESS_REGISTER; value2[z][1]=9;
    z++;
    opcode[z]="SUB";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=36864;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="SUB";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=37120;  value1[z][0]=D_REGISTER;     value1[z][1]=9; value2[z][0]=EA_VALUE;    value2[z][1]=0;
    z++;

    // The .W is already part of the mnemonic, so fixedsize sets size for immediates and memory
    // previews without any suffix being appended.
    opcode[z]="DIVS.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=33216;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="DIVU.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=32960;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="MULS.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=49600;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="MULU.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=49344;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;

    opcode[z]="CLR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=16896;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=NONE;        value2[z][1]=0;
    z++;

    opcode[z]="CMPA.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=45248;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="CMPA.L";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61888;  compare[z][1]=45504;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;
    // Slot 2 holds an explicit byte offset. The immediate takes bytes 2-3 (a byte immediate also
    // fills a whole word, see getData), so the EA extension starts at byte 4; CMPI.L below uses 6
    // after its 4-byte immediate.
    opcode[z]="CMPI.B";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=1; compare[z][0]=65472;  compare[z][1]=3072;   value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=EA_VALUE;    value2[z][1]=0; value2[z][2]=4;
    z++;
    opcode[z]="CMPI.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65472;  compare[z][1]=3136;   value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=EA_VALUE;    value2[z][1]=0; value2[z][2]=4;
    z++;
    opcode[z]="CMPI.L";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=65472;  compare[z][1]=3200;   value1[z][0]=DATA_VALUE;     value1[z][1]=2; value2[z][0]=EA_VALUE;    value2[z][1]=0; value2[z][2]=6;
    z++;
    opcode[z]="CMPM";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=45320;  value1[z][0]=A_PLUS_ADDRESS_REGISTER; value1[z][1]=0; value2[z][0]=A_PLUS_ADDRESS_REGISTER; value2[z][1]=9;
    z++;
    opcode[z]="CMP";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=45056;  value1[z][0]=EA_VALUE;     value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;

    // EXT rows take words 18560-18567 and 18624-18631 before the general MOVEM rows, whose mask
    // 65472 would also accept them.
    opcode[z]="EXT.W";    condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65528;  compare[z][1]=18560;  value1[z][0]=D_REGISTER;  value1[z][1]=0; value2[z][0]=NONE;        value2[z][1]=0;
    z++;
    opcode[z]="EXT.L";    condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=65528;  compare[z][1]=18624;  value1[z][0]=D_REGISTER;  value1[z][1]=0; value2[z][0]=NONE;        value2[z][1]=0;
    z++;

    opcode[z]="NEG";      condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=17408;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;
    opcode[z]="NEGX";     condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=16384;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    // Exact-match row with no operands; both operands stay null.
    opcode[z]="NOP";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=20081;  value1[z][0]=NONE; value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    opcode[z]="ABCD";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=49408;  value1[z][0]=D_REGISTER;  value1[z][1]=0; value2[z][0]=D_REGISTER;   value2[z][1]=9;
    z++;
    opcode[z]="ABCD";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=49416;  value1[z][0]=A_NEG_ADDRESS_REGISTER ; value1[z][1]=0; value2[z][0]=A_NEG_ADDRESS_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="NBCD";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=18432;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE;   value2[z][1]=0;
    z++;

    opcode[z]="SBCD";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=33024;  value1[z][0]=D_REGISTER;  value1[z][1]=0; value2[z][0]=D_REGISTER;   value2[z][1]=9;
    z++;
    opcode[z]="SBCD";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=33032;  value1[z][0]=A_NEG_ADDRESS_REGISTER;  value1[z][1]=0; value2[z][0]=A_NEG_ADDRESS_REGISTER;  value2[z][1]=9;
    z++;

    // The three EXG rows share mask 61944 and have distinct patterns, so a word selects at most
    // one of them. value1 reads the register at bit 9 and value2 the one at bit 0.
    opcode[z]="EXG";      condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=49472;  value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=D_REGISTER;   value2[z][1]=0;
    z++;
    opcode[z]="EXG";      condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=49480;  value1[z][0]=A_REGISTER;  value1[z][1]=9; value2[z][0]=A_REGISTER;   value2[z][1]=0;
    z++;
    opcode[z]="EXG";      condition[z]=-1; datasize[z]=-1; compare[z][0]=61944;  compare[z][1]=49544;  value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=A_REGISTER;   value2[z][1]=0;
    z++;

    opcode[z]="AND";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=49152;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="AND";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=49408;  value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    // Word 636 also passes this mask (636 & 65280 = 512) with a valid size field of 1, so the
    // ANDI.W-to-SR row at the top of the table has to stay ahead of this one.
    opcode[z]="ANDI";     condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=512;    value1[z][0]=DATA_VALUE;  value1[z][1]=2; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="EOR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=45312;  value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    opcode[z]="EORI";     condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=2560;   value1[z][0]=DATA_VALUE;  value1[z][1]=2; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="OR";       condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=32768;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="OR";       condition[z]=-1; datasize[z]=6;  compare[z][0]=61696;  compare[z][1]=33024;  value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    opcode[z]="ORI";      condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=0;      value1[z][0]=DATA_VALUE;  value1[z][1]=2; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;

    opcode[z]="NOT";      condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=17920;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;
    opcode[z]="TST";      condition[z]=-1; datasize[z]=6;  compare[z][0]=65280;  compare[z][1]=18944;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    // condition 8 appends the condition name taken from bits 8-11; a word with 7 there becomes
    // DBEQ. 20680 & 61632 gives 20672, the S pattern, so DB must stay above S.
    opcode[z]="DB";       condition[z]=8;  datasize[z]=-1; compare[z][0]=61688;  compare[z][1]=20680;  value1[z][0]=D_REGISTER;  value1[z][1]=0; value2[z][0]=BRANCH_16_BIT;  value2[z][1]=2;
    z++;
    opcode[z]="S";      condition[z]=8; datasize[z]=-1; compare[z][0]=61632;  compare[z][1]=20672;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    // The register-shift rows share mask 61752 and differ only in the bits it keeps. For example,
    // 57344 and 57376 differ by 32, which chooses between a quick count in bits 9-11 and a count
    // register.
    opcode[z]="ASR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57344;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ASL";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57600;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ASR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57376;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ASL";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57632;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    // Memory forms take one EA operand with neither datasize nor fixedsize, so size stays 0 and
    // nothing is appended.
    opcode[z]="ASR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=57536;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;
    opcode[z]="ASL";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=57792;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    opcode[z]="LSR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57352;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="LSL";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57608;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="LSR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57384;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="LSL";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57640;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;

    opcode[z]="ROR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=58048;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;
    opcode[z]="ROL";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=58304;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    opcode[z]="ROR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57368;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ROL";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57624;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ROR";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57400;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ROL";      condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57656;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;

    opcode[z]="ROR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=59072;  value1[z][0]=EA_VALUE; value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;
    opcode[z]="ROL";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=59328;  value1[z][0]=EA_VALUE; value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    opcode[z]="ROXR";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57360;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ROXL";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57616;  value1[z][0]=Q3_VALUE;   value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ROXR";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57392;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;
    opcode[z]="ROXL";     condition[z]=-1; datasize[z]=6;  compare[z][0]=61752;  compare[z][1]=57648;  value1[z][0]=D_REGISTER; value1[z][1]=9; value2[z][0]=D_REGISTER; value2[z][1]=0;
    z++;

    opcode[z]="ROXR";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=58560;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;
    opcode[z]="ROXL";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=58816;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    // SWAP words 18496-18503 also satisfy the PEA row (18496 & 65472 = 18496), so SWAP must stay
    // above PEA.
    opcode[z]="SWAP";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65528;  compare[z][1]=18496;  value1[z][0]=D_REGISTER;  value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    // DATA16_KOMMA_A reads the displacement word at byte 2 and the address register from bits 0-2
    // (slot 2 = 0), shown as "(disp, An)".
    opcode[z]="MOVEP.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61944;  compare[z][1]=264;    value1[z][0]=DATA16_KOMMA_A; value1[z][1]=2; value1[z][2]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="MOVEP.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61944;  compare[z][1]=328;    value1[z][0]=DATA16_KOMMA_A; value1[z][1]=2; value1[z][2]=0; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="MOVEP.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61944;  compare[z][1]=392;    value1[z][0]=D_REGISTER;     value1[z][1]=9; value2[z][0]=DATA16_KOMMA_A;  value2[z][1]=2; value2[z][2]=0;
    z++;
    opcode[z]="MOVEP.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61944;  compare[z][1]=456;    value1[z][0]=D_REGISTER;      value1[z][1]=9; value2[z][0]=DATA16_KOMMA_A; value2[z][1]=2; value2[z][2]=0;
    z++;

    opcode[z]="BCHG";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61888;  compare[z][1]=320;    value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    // NUMBER_OF_BIT reads byte 3, the low byte of the extension word, and extends dataLength to 4,
    // so the EA extension after it starts at byte 4.
    opcode[z]="BCHG";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=2112;   value1[z][0]=NUMBER_OF_BIT;  value1[z][1]=3; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="BCLR";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61888;  compare[z][1]=384;    value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    opcode[z]="BCLR";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=2176;   value1[z][0]=NUMBER_OF_BIT;  value1[z][1]=3; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="BSET";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61888;  compare[z][1]=448;    value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    opcode[z]="BSET";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=2240;   value1[z][0]=NUMBER_OF_BIT;  value1[z][1]=3; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="BTST";     condition[z]=-1; datasize[z]=-1; compare[z][0]=61888;  compare[z][1]=256;    value1[z][0]=D_REGISTER;  value1[z][1]=9; value2[z][0]=EA_VALUE;  value2[z][1]=0;
    z++;
    opcode[z]="BTST";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=2048;   value1[z][0]=NUMBER_OF_BIT;  value1[z][1]=3; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;

    // MOVEA words also pass the MOVE masks below, e.g. 12352 & 61440 = 12288, the MOVE.W pattern,
    // so MOVEA must stay above MOVE.
    opcode[z]="LEA";      condition[z]=-1; datasize[z]=-1; compare[z][0]=61888;  compare[z][1]=16832;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="MOVEA.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61888;  compare[z][1]=12352;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;
    opcode[z]="MOVEA.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61888;  compare[z][1]=8256;   value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=A_REGISTER;  value2[z][1]=9;
    z++;

    // The destination uses the swapped 6-bit field at bits 6-11 (see processReverseEA). Its
    // extension follows the source's because value1 is decoded first.
    opcode[z]="MOVE.B";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=1; compare[z][0]=61440;  compare[z][1]=4096;   value1[z][0]=EA_VALUE;         value1[z][1]=0; value2[z][0]=EA_REVERSE_VALUE;  value2[z][1]=6;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="MOVE.W";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=61440;  compare[z][1]=12288;  value1[z][0]=EA_VALUE;         value1[z][1]=0; value2[z][0]=EA_REVERSE_VALUE;  value2[z][1]=6;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;
    opcode[z]="MOVE.L";   condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=61440;  compare[z][1]=8192;   value1[z][0]=EA_VALUE;         value1[z][1]=0; value2[z][0]=EA_REVERSE_VALUE;  value2[z][1]=6;  value2[z][2]=EA_DATA_AFTER_DATASIZE;
    z++;

    // DATA_8_BIT at byte 1 is the low byte of the opcode word itself, shown signed: a low byte of
    // 255 gives -1, and dataLength stays 2.
    opcode[z]="MOVEQ";    condition[z]=-1; datasize[z]=-1; compare[z][0]=61696;  compare[z][1]=28672;  value1[z][0]=DATA_8_BIT;    value1[z][1]=1; value2[z][0]=D_REGISTER;  value2[z][1]=9;
    z++;

    opcode[z]="PEA";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=18496;  value1[z][0]=EA_VALUE;   value1[z][1]=0; value2[z][0]=NONE; value2[z][1]=0;
    z++;

    // Mask 65528 keeps the EA mode, so these rows take only words whose EA field is 32 (mode 4 by
    // processEA's split) and read the mask in reversed bit order. 18592 & 65472 = 18560 also
    // matches the general MOVEM.W row below, so these rows must come first.
    opcode[z]="MOVEM.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65528;  compare[z][1]=18592;  value1[z][0]=REVERSE_REGISTER_MASK;  value1[z][1]=2; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=4;
    z++;
    opcode[z]="MOVEM.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=65528;  compare[z][1]=18656;  value1[z][0]=REVERSE_REGISTER_MASK;  value1[z][1]=2; value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=4;
    z++;

    opcode[z]="MOVEM.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65528;  compare[z][1]=19616;  value1[z][0]=EA_VALUE;           value1[z][1]=0;  value1[z][2]=4;  value2[z][0]=REVERSE_REGISTER_MASK;  value2[z][1]=2;
    z++;
    opcode[z]="MOVEM.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=65528;  compare[z][1]=19680;  value1[z][0]=EA_VALUE;           value1[z][1]=0;  value1[z][2]=4;  value2[z][0]=REVERSE_REGISTER_MASK;  value2[z][1]=2;
    z++;

    // The register mask word sits at byte 2 and the EA extension starts at byte 4.
    opcode[z]="MOVEM.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65472;  compare[z][1]=18560;  value1[z][0]=REGISTER_MASK;  value1[z][1]=2;  value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=4;
    z++;
    opcode[z]="MOVEM.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=65472;  compare[z][1]=18624;  value1[z][0]=REGISTER_MASK;  value1[z][1]=2;  value2[z][0]=EA_VALUE;  value2[z][1]=0;  value2[z][2]=4;
    z++;

    opcode[z]="MOVEM.W";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=2; compare[z][0]=65472;  compare[z][1]=19584;  value1[z][0]=EA_VALUE;     value1[z][1]=0;  value1[z][2]=4;  value2[z][0]=REGISTER_MASK;   value2[z][1]=2;
    z++;
    opcode[z]="MOVEM.L";  condition[z]=-1; datasize[z]=-1; fixedsize[z]=4; compare[z][0]=65472;  compare[z][1]=19648;  value1[z][0]=EA_VALUE;     value1[z][1]=0;  value1[z][2]=4;  value2[z][0]=REGISTER_MASK;   value2[z][1]=2;
    z++;

    // The address register comes from bits 0-2, and the signed displacement word from byte 2.
    opcode[z]="LINK";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65528;  compare[z][1]=20048;  value1[z][0]=A_REGISTER;  value1[z][1]=0; value2[z][0]=DATA_16_BIT;  value2[z][1]=2;
    z++;
    opcode[z]="LINK";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65528;  compare[z][1]=20048;  value1[z][0]=A_REGISTER;  value1[z][1]=0; value2[z][0]=DATA_16_BIT;  value2[z][1]=2;
    z++;
    opcode[z]="UNLK";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65528;  compare[z][1]=20056;  value1[z][0]=A_REGISTER;  value1[z][1]=0; value2[z][0]=NONE  ;    value2[z][1]=0;
    z++;

    // The 65535 row takes only the word with a zero low byte and reads a 16-bit displacement at
    // byte 2. Any other low byte, e.g. word 24586, fails it and reaches the 65280 row (24586 &
    // 65280 = 24576), which uses the low byte 10 as an 8-bit displacement.
    opcode[z]="BRA";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=24576;  value1[z][0]=BRANCH_16_BIT;  value1[z][1]=2; value2[z][0]=NONE;  value2[z][1]=0;
    z++;
    opcode[z]="BRA";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65280;  compare[z][1]=24576;  value1[z][0]=BRANCH_8_BIT;   value1[z][1]=1; value2[z][0]=NONE;  value2[z][1]=0;
    z++;
    opcode[z]="BSR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=24832;  value1[z][0]=BRANCH_16_BIT;  value1[z][1]=2; value2[z][0]=NONE;  value2[z][1]=0;
    z++;
    opcode[z]="BSR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65280;  compare[z][1]=24832;  value1[z][0]=BRANCH_8_BIT;   value1[z][1]=1; value2[z][0]=NONE;  value2[z][1]=0;
    z++;

    // The condition from bits 8-11 is appended. BRA and BSR words also fit mask 61695 (24832 &
    // 61695 = 24576), so the rows above must stay ahead of these.
    opcode[z]="B";        condition[z]=8;  datasize[z]=-1; compare[z][0]=61695;  compare[z][1]=24576;  value1[z][0]=BRANCH_16_BIT;  value1[z][1]=2; value2[z][0]=NONE;  value2[z][1]=0;
    z++;
    opcode[z]="B";        condition[z]=8;  datasize[z]=-1; compare[z][0]=61440;  compare[z][1]=24576;  value1[z][0]=BRANCH_8_BIT;   value1[z][1]=1; value2[z][0]=NONE;  value2[z][1]=0;
    z++;

    opcode[z]="JMP";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=20160;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE;  value2[z][1]=0;
    z++;

    // Must precede the general JSR row (20154 & 65472 = 20096). The EA field 58 splits into mode
    // 7, register 2, and decoding it as BRANCH_16_BIT records a target in branchInformation
    // instead of producing a PC-displacement string.
    opcode[z]="JSR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=20154;  value1[z][0]=BRANCH_16_BIT;  value1[z][1]=2; value2[z][0]=NONE;  value2[z][1]=0;
    z++;
    opcode[z]="JSR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65472;  compare[z][1]=20096;  value1[z][0]=EA_VALUE;  value1[z][1]=0; value2[z][0]=NONE;  value2[z][1]=0;
    z++;

    opcode[z]="RTR";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=20087;  value1[z][0]=NONE;  value1[z][1]=0; value2[z][0]=NONE;  value2[z][1]=0;
    z++;
    opcode[z]="RTS";      condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=20085;  value1[z][0]=NONE;  value1[z][1]=0; value2[z][0]=NONE;  value2[z][1]=0;
    z++;

    // Exact match with low 4 bits 15: besides the vector, this row reads the word at byte 2 as a
    // trap function number. It must precede the 65520 row, which accepts all sixteen vectors and
    // reads no extra word.
    opcode[z]="TRAP";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65535;  compare[z][1]=20047;  value1[z][0]=B4_VALUE;     value1[z][1]=0; value2[z][0]=TRAP_DATA;  value2[z][1]=2;
    z++;
    opcode[z]="TRAP";     condition[z]=-1; datasize[z]=-1; compare[z][0]=65520;  compare[z][1]=20032;  value1[z][0]=B4_VALUE;     value1[z][1]=0; value2[z][0]=NONE;  value2[z][1]=0;

  }

  /**
   * Returns the instance stored by the latest constructor call, or null if none has been built.
   */
  public static Disassembler current(){
    return current;
  }

  /**
   * Decodes the instruction starting at byteArray[offset], located at address. At least two bytes
   * must be present, and more when operands read extension words.
   */
  public Opcode disassemble(byte[] byteArray, long address, int offset, int decHexMode){

    this.byteArray=byteArray;
    this.offset=offset;
    this.decHexMode=decHexMode;
    currentAddress=address;

    // processEA adds memory previews only for the instruction at the current pc value.
    showValue=address==RegisterHandler.current().getRegistervalue("pc");

    // Example: bytes 78 and 117 give 78 << 8 | 117 = 20085, the RTS pattern. The first byte is
    // sign-extended, so a byte of 128 or more makes commandValue negative; this is harmless
    // because every mask fits in 16 bits and getSpecificBytes masks every field it is asked for.
    commandValue=byteArray[offset];
    commandValue<<=8;
    commandValue|=byteArray[offset+1]&0xFF;

    /* Variablen */

    String operand1=null;
    String operand2=null;
    String opc="";

    // These fields survive from the previous call and must be reset; dataLength starts at 2 to
    // count the opcode word.
    dataLength=2;
    size=0;
    opcondition="";
    isSysTrap=false;
    trapValue=0;

    failed=false;
    branchInformation=null;

    // Rows are tried in table order, and the first one that matches and decodes without setting
    // failed ends the scan.
    for(int i=0;i<numberOfOpcodes;i++){

      if((commandValue&compare[i][0])==compare[i][1]){

        opc=opcode[i];

        // condition and datasize hold bit offsets, not values: the suffix comes from the 4-bit or
        // 2-bit field at that position, and getLengthCode also sets size.
        if (condition[i] != -1) opc += getCondition(commandValue, condition[i]);
        if (datasize[i] != -1) opc += getLengthCode(commandValue, datasize[i]);
        // Rows use either datasize or fixedsize; with neither, size stays 0.
        if (fixedsize[i] != 0) size=fixedsize[i];

        // value1 must be decoded before value2, because EA_DATA_AFTER_DATASIZE in value2 relies on
        // dataLength already covering value1's extension bytes.
        operand1=processValue(value1[i][0],value1[i][1],value1[i][2]);
        operand2=processValue(value2[i][0],value2[i][1],value2[i][2]);

        // Only getLengthCode sets failed, for a size field of 3. Both operands have been decoded
        // by then and may have grown dataLength or set trap fields, so all of that is reset before
        // the next row. Example: word 192 matches ORI (192 & 65280 = 0), but (192 >> 6) & 3 = 3,
        // so the scan continues.
        if(failed){

          operand1=null;
          operand2=null;
          opc="";

          dataLength=2;
          size=0;
          opcondition="";

          failed=false;
          isSysTrap=false;
          trapValue=0;

          continue;
        }

        break;
      }
    }

    // When nothing matches, opc stays empty, both operands stay null, and dataLength stays 2, so
    // the caller gets a two-byte entry with no mnemonic.
    // dataLength has grown while the operands were decoded, so it covers the opcode word plus
    // every extension word that was read; copying past the end of byteArray throws if the buffer
    // is shorter than that.
    byte[] bytes=new byte[dataLength];

    for(int i=0;i<dataLength;i++){
      bytes[i]=byteArray[offset+i];
    }

    // branchInformation is null unless a branch operand was decoded for this instruction.
    return new Opcode(address,bytes,opc,operand1,operand2,dataLength,opcondition,isSysTrap,trapValue,branchInformation);
  }

  /**
   * Dispatches on the operand kind. For register, quick, vector and EA kinds, offset is a bit
   * position in commandValue; for data, branch, mask and trap kinds it is a byte position from the
   * instruction start. offset2 is the extra slot: the EA extension position, or the register bit
   * position for DATA16_KOMMA_A.
   */
  private String processValue(int value, int offset, int offset2){

    if(value==NONE) return null;
    else if(value==A_REGISTER) return "A"+getSpecificBytes(commandValue, offset, 3);
    else if(value==D_REGISTER) return "D"+getSpecificBytes(commandValue, offset, 3);
    else if(value==Q3_VALUE) return convertLongToString(getSpecificBytes8(commandValue,offset,3));
    else if(value==EA_VALUE) return processEA(offset, offset2);
    else if(value==EA_REVERSE_VALUE) return processReverseEA(offset, offset2);
    else if(value==DATA_VALUE) return getData(offset);
    else if(value==A_NEG_ADDRESS_REGISTER) return "-(A"+getSpecificBytes(commandValue,offset,3)+")";
    else if(value==A_PLUS_ADDRESS_REGISTER) return "(A"+getSpecificBytes(commandValue,offset,3)+")+";
    else if(value==NUMBER_OF_BIT) return getNumberOfBit(commandValue, offset);
    else if(value==DATA_16_BIT) return getData(offset, 2);
    else if(value==DATA16_KOMMA_A) return "("+getData(offset, 2)+", A"+getSpecificBytes(commandValue,offset2,3)+")";
    else if(value==DATA_8_BIT) return getData(offset, 1);
    else if(value==BRANCH_8_BIT) return getBranch8bit(offset);
    else if(value==BRANCH_16_BIT) return getBranch16bit(offset);
    else if(value==B4_VALUE) return convertLongToString(getSpecificBytes(commandValue,offset,4));
    else if(value==REGISTER_MASK) return getRegisterMask(commandValue, offset);
    else if(value==REVERSE_REGISTER_MASK) return getReverseRegisterMask(commandValue, offset);
    else if(value==TRAP_DATA) return getTrapData(offset);
    else if (value == SR_REGISTER) return "SR";

    return "?";
  }

  /**
   * Extracts a bit field: shifts right by offset and keeps the low 2, 3, 4 or 6 bits; any other
   * length returns the shifted value unmasked. Example: 20085 with offset 0 and length 3 gives
   * 20085 & 7 = 5.
   */
  private int getSpecificBytes(int value, int offset, int length){

    value >>= offset;

    if(length==2) value &= 3;
    else if(length==3) value &= 7;
    else if(length==4) value &= 15;
    else if(length==6) value &= 63;

    return value;
  }

  /**
   * Same field, but 0 becomes 8, so the quick range is 1 to 8.
   */
  private int getSpecificBytes8(int value, int offset, int length){

    int result=getSpecificBytes(value, offset,length);

    if(result==0) result=8;

    return result;
  }

  /**
   * Reads the 2-bit size field at offset: 0, 1 and 2 set size to 1, 2 or 4 bytes and return the
   * suffix, while 3 sets failed so that disassemble rejects the row.
   */
  private String getLengthCode(int value, int offset){

    switch(getSpecificBytes(value, offset, 2)){

      case 0:
        size=1;
        return ".B";

      case 1:
        size=2;
        return ".W";

      case 2:
        size=4;
        return ".L";

      default:
        failed=true;
        return ".?";

    }
  }

  /**
   * Reads the mask word at byte offset2 and lists the registers whose bits are set, low bit first,
   * with bit i naming regmask[i]. Example: 257 has bits 0 and 8 set, giving "D0/A0"; a mask of 0
   * gives an empty string.
   */
  private String getRegisterMask(int value, int offset2){

    long temp=getDataValue(offset2, 2);
    String result="";

    for(int i=0;i<16;i++){
      if((temp&1)==1){
        if(!result.equals("")) result+="/";
        result+=regmask[i];
      }

      temp>>=1;
    }

    return result;
  }

  /**
   * Same mask word with the mapping reversed: bit i names regmask[15 - i], so 3 gives "A7/A6".
   */
  private String getReverseRegisterMask(int value, int offset2){

    long temp=getDataValue(offset2, 2);
    String result="";

    for(int i=0;i<16;i++){
      if((temp&1)==1){
        if(!result.equals("")) result+="/";
        result+=regmask[15-i];
      }

      temp>>=1;
    }

    return result;
  }

  /**
   * Takes the byte at offset2 as a signed displacement and adds currentAddress + 2. Example: at
   * address 1000 a byte of 250 is -6, so the target is 996. The target and its routine info go to
   * branchInformation; the returned text is the displacement itself.
   */
  private String getBranch8bit(int offset2){

    long address = getDataValue(offset2, 1);

    address = convertLongToSigned(address, 1);
    address += currentAddress;
    address += 2; /* Distanz bezieht sich auf Befehlsadresse + 2 */

    RoutineInformation routineInformation = Tools.getRoutineInfo(address);

    branchInformation = new BranchInformation(address, routineInformation);

    return getData(offset2, 1);
  }

  /**
   * Same for a word displacement at offset2, which extends dataLength to 4. Example: 65534 is -2,
   * so from address 1000 the target is 1000.
   */
  private String getBranch16bit(int offset2){

    long address = getDataValue(offset2, 2);

    address = convertLongToSigned(address, 2);
    address += currentAddress;
    address += 2; /* Distanz bezieht sich auf Befehlsadresse + 2 */

    RoutineInformation routineInformation = Tools.getRoutineInfo(address);

    branchInformation = new BranchInformation(address, routineInformation);

    return getData(offset2, 2);
  }

  /**
   * Assembles numberOfBytes bytes big-endian, starting at the instruction start plus offset2, and
   * records their end in dataLength. The result is unsigned; callers apply convertLongToSigned
   * where needed.
   */
  private long getDataValue(int offset2, int numberOfBytes){

    long temp;

    temp = 0;

    for (int i = 0; i < numberOfBytes; i++) {
      temp <<= 8;
      temp |= byteArray[offset + offset2 + i] & 0xFF;
    }

    increaseDatalength(offset2, numberOfBytes);

    return temp;
  }

  /**
   * Reads numberOfBytes bytes and formats them as a signed number.
   */
  private String getData(int offset2, int numberOfBytes){
    return convertLongToStringSigned(getDataValue(offset2, numberOfBytes), numberOfBytes);
  }

  /**
   * Reads an immediate whose width comes from size. A byte immediate is the low byte of a 2-byte
   * slot, so it reads offset2 + 1 but counts 2 bytes; word and long read 2 and 4 bytes. With size
   * 0 nothing is read, dataLength does not grow, and the text is a formatted 0.
   */
  private String getData(int offset2){

    long temp;

    temp=0;

    switch(size){
      case 1:
        temp |= byteArray[offset + offset2 + 1] & 0xFF;
        increaseDatalength(offset2, 2);
        break;
      case 2:
        temp = byteArray[offset + offset2] & 0xFF;
        temp <<= 8;
        temp |= byteArray[offset + offset2 + 1] & 0xFF;
        increaseDatalength(offset2, 2);
        break;
      case 4:
        temp = byteArray[offset + offset2] & 0xFF;
        temp <<= 8;
        temp |= byteArray[offset + offset2 + 1] & 0xFF;
        temp <<= 8;
        temp |= byteArray[offset + offset2 + 2] & 0xFF;
        temp <<= 8;
        temp |= byteArray[offset + offset2 + 3] & 0xFF;
        increaseDatalength(offset2, 4);
        break;
      default:
        temp = 0;
    }

    return convertLongToStringSigned(temp,size);
  }

  private String get3bitData(int value, int offset){

    int temp = getSpecificBytes(value, offset, 3);

    if (temp == 0) return convertLongToString(8); /* 0 Wird in Quick als 8 interpretiert */

    return convertLongToString(temp);
  }

  /**
   * Reads the word after the TRAP opcode as a function number, records it in isSysTrap and
   * trapValue for the Opcode, and appends the text TrapHandler gives for it.
   */
  private String getTrapData(int offset2){

    long result=getDataValue(offset2,2);

    isSysTrap=true;
    trapValue=result;

    return convertLongToString(result)+" ["+TrapHandler.current().getText(result)+"]";
  }

  /**
   * Looks up the condition name from the 4-bit field at offset2, keeps it in opcondition and also
   * returns it for the mnemonic.
   */
  private String getCondition(int value, int offset2){

    opcondition=conditions[getSpecificBytes(value,offset2,4)];

    return opcondition;
  }

  /**
   * Returns the byte at offset2 (byte 3 in the rows above) as plain decimal, without display-mode
   * formatting, and grows dataLength to offset2 + 1. The byte is signed, so values of 128 or more
   * print as negative numbers.
   */
  private String getNumberOfBit(int value, int offset2){

    increaseDatalength(offset2,1);

    return new Integer(byteArray[offset+offset2]).toString();
  }

  /**
   * In the swapped 6-bit field, the upper three bits are the register and the lower three the
   * mode. Example: field 10 gives register 1 and mode 2, i.e. "(A1)", whereas processEA reads the
   * same field as mode 1, register 2, i.e. "A2".
   */
  private String processReverseEA(int bitoffset, int infobyte){

    int mode=getSpecificBytes(commandValue,bitoffset,6);
    int register=(mode&56)>>3;

    mode&=7;

    return processEA(mode,register,infobyte);
  }

  /**
   * Normal 6-bit field: mode in the upper three bits, register in the lower three.
   */
  private String processEA(int bitoffset, int infobyte){

    int register=getSpecificBytes(commandValue,bitoffset,6);
    int mode=(register&56)>>3;

    register&=7;

    return processEA(mode,register,infobyte);
  }

  /**
   * Builds the operand text for one mode/register pair. infobyte says where extension bytes start:
   * 0 means byte 2, EA_DATA_AFTER_DATASIZE means the current dataLength, and any other value is
   * taken as that byte offset. Combinations not handled keep "EA unknown".
   */
  private String processEA(int mode, int register, int infobyte){

    String result="EA unknown";

      if(mode==0){
        result="D"+register;
      }
      else if(mode==1){
        result="A"+register;
      }
      else if(mode==2){
        result="(A"+register+")";

        // The preview reads memory at the address held in An and shows a value of size bytes,
        // taken through Tools.
        if (showValue) {
          long addressValue = RegisterHandler.current().getRegistervalue("A" + register);
          byte[] valuesAtAddress = Tools.getMemoryContent(addressValue);
          result+=" [="+convertLongToString(Tools.getValueFromBytes(valuesAtAddress,12,size))+"]";
        }
      }
      else if(mode==3){
        result="(A"+register+")+";

        if (showValue) {
          long addressValue = RegisterHandler.current().getRegistervalue("A" + register);
          byte[] valuesAtAddress = Tools.getMemoryContent(addressValue);
          result+=" [="+convertLongToString(Tools.getValueFromBytes(valuesAtAddress,12,size))+"]";
        }

      }
      else if(mode==4){
        // Predecrement has no preview and reads no extension bytes.
        result="-(A"+register+")";
      }
      else if(mode==5){

        long dataValue;

        if(infobyte==0){
          dataValue = getDataValue(2, 2);
        }
        else if(infobyte==EA_DATA_AFTER_DATASIZE){
          dataValue = getDataValue(dataLength, 2);
        }
        else{
          dataValue = getDataValue(infobyte, 2);
        }

        result=convertLongToStringSigned(dataValue, 2)+"(A"+register+")"; // evtl .W anhängen

        if (showValue) {
          long addressValue = RegisterHandler.current().getRegistervalue("A" + register);
          // The preview address is An plus the signed displacement; for example, A0 = 1000 and a
          // word of 65532 give 996.
          byte[] valuesAtAddress = Tools.getMemoryContent(addressValue + convertLongToSigned(dataValue,2));
          result+=" [="+convertLongToString(Tools.getValueFromBytes(valuesAtAddress,12,size))+"]";
        }

      }
      else if(mode==6){

        int register2;
        long dataValue;

        // Index form: the high nibble of the first extension byte picks the index register from
        // regmask, and the second byte is a signed displacement. The effective address is computed
        // from the current register values on every call but is only shown when showValue is set.
        if(infobyte==0){
          register2 = getSpecificBytes((int) getDataValue(2, 1), 4, 4);
          dataValue=getDataValue(3, 1);

          result=convertLongToStringSigned(dataValue, 1)+"(A"+register+","+regmask[register2]+")";

          dataValue=convertLongToSigned(dataValue, 1)+RegisterHandler.current().getRegistervalue("A"+register);
          dataValue+=RegisterHandler.current().getRegistervalue(regmask[register2]);

        }
        else if(infobyte==EA_DATA_AFTER_DATASIZE){
          // The first getDataValue grows dataLength by one, so the second call with dataLength
          // reads the next byte: starting from dataLength 4, the register byte is byte 4 and the
          // displacement byte 5, leaving dataLength at 6.
          register2 = getSpecificBytes((int) getDataValue(dataLength, 1), 4, 4);
          dataValue=getDataValue(dataLength, 1);

          result=convertLongToStringSigned(dataValue, 1)+"(A"+register+","+regmask[register2]+")";

          dataValue=convertLongToSigned(dataValue, 1)+RegisterHandler.current().getRegistervalue("A"+register);
          dataValue+=RegisterHandler.current().getRegistervalue(regmask[register2]);
        }
        else{
          register2 = getSpecificBytes((int) getDataValue(infobyte, 1), 4, 4);
          dataValue=getDataValue(infobyte+1, 1);

          result=convertLongToStringSigned(dataValue, 1)+"(A"+register+","+regmask[register2]+")";

          dataValue=convertLongToSigned(dataValue, 1)+RegisterHandler.current().getRegistervalue("A"+register);
          dataValue+=RegisterHandler.current().getRegistervalue(regmask[register2]);
        }

        if (showValue) {
          byte[] valuesAtAddress = Tools.getMemoryContent(dataValue);
          result+=" [="+convertLongToString(Tools.getValueFromBytes(valuesAtAddress,12,size))+"]";
        }
      }
      else if(mode==7){

        // Mode 7 uses register as a sub-mode: 0 is absolute word and 1 absolute long (both shown
        // unsigned), 2 is PC displacement, 3 PC index and 4 immediate; 5-7 keep "EA unknown".
        if(register==0){

          if(infobyte==0){
            result=convertLongToString(getDataValue(2, 2))+".W";
          }
          else if(infobyte==EA_DATA_AFTER_DATASIZE){
            result=convertLongToString(getDataValue(dataLength, 2))+".W";
          }
          else{
            result=convertLongToString(getDataValue(infobyte, 2))+".W";
          }
        }
        if(register==1){

          if(infobyte==0){
            result=convertLongToString(getDataValue(2, 4))+".L";
          }
          else if(infobyte==EA_DATA_AFTER_DATASIZE){
            result=convertLongToString(getDataValue(dataLength, 4))+".L";
          }
          else{
            result=convertLongToString(getDataValue(infobyte, 4))+".L";
          }
        }

        if(register==2){
          if(infobyte==0){
            // The PC displacement is shown signed, as read; no target is computed here.
            result=getData(2,2)+"(PC)";
          }
          else if(infobyte==EA_DATA_AFTER_DATASIZE){
            result=getData(dataLength,2)+"(PC)";
          }
          else{
            result=getData(infobyte,2)+"(PC)";
          }
        }

        else if(register==3){

          int register2;

          if(infobyte==0){

            register2 = getSpecificBytes((int) getDataValue(2, 1), 4, 4);

            // The displacement byte is made signed and 2 is added before formatting, so a byte of
            // 250 shows as -4.
            result=convertLongToString(convertLongToSigned(getDataValue(3, 1), 1)+2)+"(PC,"+regmask[register2]+")";
          }
          else if(infobyte==EA_DATA_AFTER_DATASIZE){

            register2 = getSpecificBytes((int) getDataValue(dataLength, 1), 4, 4);

            result=convertLongToString(convertLongToSigned(getDataValue(dataLength, 1), 1)+2)+"(PC,"+regmask[register2]+")";
          }
          else{

            register2 = getSpecificBytes((int) getDataValue(infobyte, 1), 4, 4);

            result=convertLongToString(convertLongToSigned(getDataValue(infobyte+1, 1), 1)+2)+"(PC,"+regmask[register2]+")";
          }
        }
        else if(register==4){
          if(infobyte==0){
            // The immediate width follows size, so rows with neither datasize nor fixedsize read
            // nothing here (see getData).
            result=getData(2);
          }
          else if(infobyte==EA_DATA_AFTER_DATASIZE){
            result=getData(dataLength);
          }
          else{
            result=getData(infobyte);
          }
        }
      }

    return result;
  }

  /**
   * Keeps dataLength at the furthest byte end seen so far and never shrinks it, so operands can be
   * read in any order. Example: 2 bytes at offset 2 give 4, and a later 1-byte read at offset 3
   * leaves it at 4.
   */
  private void increaseDatalength(int offset2, int numberofbytes){
    if(offset2+numberofbytes>dataLength) dataLength=offset2+numberofbytes;
  }

  /**
   * Formats a number according to decHexMode. DEC_HEX_MODE shows values from -9 to 9 as "#$" plus
   * the digit, and larger ones in decimal and hex: 255 gives "#255!$FF" and -16 gives "#-16!$-10".
   * DEC_MODE gives "#255", and HEX_MODE gives "$FF" or "$-10".
   */
  private String convertLongToString(long value){

    switch(decHexMode){

      case DEC_HEX_MODE:
        if(value<10 && value>-10) return "#$"+new Long(value).toString();
        else return "#"+new Long(value).toString()+"!$"+(value>=0?Long.toHexString(value).toUpperCase():"-"+Long.toHexString(-value).toUpperCase());
      case DEC_MODE:
        return "#"+new Long(value).toString();
      case HEX_MODE:
        if(value<0) return "$-"+Long.toHexString(-value).toUpperCase();
        else return "$"+Long.toHexString(value).toUpperCase();
    }

    return new Long(value).toString();
  }

  /**
   * Reinterprets an unsigned value of numberofbytes bytes as two's complement by subtracting the
   * full range once the top half is reached: one byte 250 gives -6, and two bytes 65534 give -2.
   * Sizes other than 1 and 2 use the 4-byte range.
   */
  private long convertLongToSigned(long value, int numberofbytes){

  /* for negative values */

    long compare=4294967296L;

    if(numberofbytes==1) compare=256L;
    else if(numberofbytes==2) compare=65536L;
    else if(numberofbytes==4) compare=4294967296L;
    else compare=4294967296L;

    if(value>=compare/2) value-=compare;

    return value;
  }

  /**
   * Sign conversion followed by display formatting; a size of 0 or any other unexpected size uses
   * the 4-byte range.
   */
  private String convertLongToStringSigned(long value, int numberofbytes){
    return convertLongToString(convertLongToSigned(value,numberofbytes));
  }

}
