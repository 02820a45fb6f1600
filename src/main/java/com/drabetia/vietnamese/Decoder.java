/*
 * Parses a binary stream into a tree of beans held by one PhraseBean: a record count, then per
 * record 34 words and a scenario count, per scenario 35 words and a sub-scenario count, per
 * sub-scenario 34 words and a term count, and per term 50 words. Every word comes from
 * getDecryptedWord and every count from readInteger, so the order of reads in the constructor must
 * match the stream exactly. While building scenarios it compares names against resource filename
 * arrays and queries the shared helper to set each scenario's lock state and type, writing product
 * rows through that helper. The whole parse runs in the constructor, and getPhraseBean returns its
 * result.
 */
package com.drabetia.vietnamese;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class Decoder {
BufferedInputStream bufInput;
/**
 * Wraps bufInput, so both fields share one read position; every field and count is read through
 * this stream.
 */
DataInputStream dataInput;
PhraseBean phraseBean;

/**
 * Reads the whole stream and closes it at the end; a short stream makes readByte throw, so the
 * constructor fails with no PhraseBean.
 */
public Decoder(InputStream in,Context context) throws Exception {
	CategoryBean categoryBean;
	SubScenarioBean subScenarioBean;
	TermBean TermBean;
	ScenarioBean scenarioBean = null;
	categoryBean = null;
	bufInput = new BufferedInputStream(in);
	dataInput = new DataInputStream(bufInput);
	
    int sizeSoundList = readInteger(); 
    int kk = 0, q = 0;
	// Created with 1, and only slot kk = 0 is ever filled below.
	phraseBean  = new PhraseBean(1);
    
    String[] id_arr = context.getResources().getStringArray(R.array.array_scenarios_filename);
    
    String[] id_arr_paid = context.getResources().getStringArray(R.array.array_scenarios_filename_paid);

	  for(int i=0;i<sizeSoundList;i++)
	{
	    	
		  String  r1_u = getDecryptedWord();
		  String  r2_u =getDecryptedWord();
		  String  r3_u =getDecryptedWord();
		 String  r4_u =getDecryptedWord();
		 String  r5_u = getDecryptedWord();
		 String  r6_u = getDecryptedWord();
		 String  r7_u=getDecryptedWord();
		String  r8_u = getDecryptedWord();
		String  r9_u =getDecryptedWord();
		String  r10_u =getDecryptedWord();
		String  r11_u = getDecryptedWord();
		String  r12_u=getDecryptedWord();
		 String  r13_u=getDecryptedWord();
		String  r14_u = getDecryptedWord();
		String  r15_u = getDecryptedWord();
		String  r16_u =getDecryptedWord();
		String  r17_u = getDecryptedWord();
		 String  r18_u=getDecryptedWord();
		String  r19_u = getDecryptedWord();
		String  r20_u =getDecryptedWord();
		String  r21_u =getDecryptedWord();
		String  r22_u = getDecryptedWord();
		String  r23_u = getDecryptedWord();
		String  r24_u=getDecryptedWord();
		String  r25_u=getDecryptedWord();
		String  r26_u =getDecryptedWord();
		String  r27_u = getDecryptedWord();
		String  r28_u =getDecryptedWord();
		 String  r29_u = getDecryptedWord();
		 String  r30_u=getDecryptedWord();
		String  r31_u=getDecryptedWord();
		String  r32_u = getDecryptedWord();
		String  r33_u = getDecryptedWord();
		String  r34_u =getDecryptedWord();
		
		
		
      	  int sizeSubScenario = readInteger();
      	
     // Only the first record builds the CategoryBean; later records still read their 34 words so
     // the stream stays aligned, then drop them, and their scenarios join this same category.
     if(categoryBean==null)
     {
    	categoryBean = new CategoryBean(r1_u,r2_u,r3_u,r4_u,r5_u,r6_u,r7_u,r8_u,r9_u,r10_u,r11_u,r12_u,r13_u,r14_u,r15_u,r16_u,r17_u,r18_u,r19_u,r20_u,r21_u,r22_u,r23_u,r24_u,r25_u,r26_u,r27_u,r28_u,r29_u,r30_u,r31_u,r32_u,r33_u,r34_u,id_arr.length);	
       	phraseBean.setCategoryBean(kk, categoryBean);
     }
    
    
    String[] all = context.getResources().getStringArray(R.array.array_scenarios_filename_all);
    // sizeScenario restarts at 0 for each record and indexes all, so each record's scenarios take
    // names from the start of that array; q is never reset, so category slots keep counting across
    // records.
    int sizeScenario = 0;
    
	for(int j=0;j<sizeSubScenario;j++)
	 {
		 String  ro1 = getDecryptedWord();
		 String  ro2 =getDecryptedWord();
		 String  ro3 =getDecryptedWord();
		 String  ro4 =getDecryptedWord();
		 String  ro5 = getDecryptedWord();
		 String  ro6 =getDecryptedWord();
		 String  ro7 =getDecryptedWord();
		 String  ro8 =getDecryptedWord();
		 String  ro9 = getDecryptedWord();
		 String  ro10 =getDecryptedWord();
		 String  ro11 =getDecryptedWord();
		 String  ro12 =getDecryptedWord();
		 String  ro13 = getDecryptedWord();
		 String  ro14 =getDecryptedWord();
		 String  ro15 =getDecryptedWord();
		 String  ro16 =getDecryptedWord();
		 String  ro17 = getDecryptedWord();
		 String  ro18 =getDecryptedWord();
		 String  ro19 =getDecryptedWord();
		 String  ro20 =getDecryptedWord();
		 String  ro21 = getDecryptedWord();
		 String  ro22 =getDecryptedWord();
		 String  ro23 =getDecryptedWord();
		 String  ro24 =getDecryptedWord();
		 String  ro25 = getDecryptedWord();
		 String  ro26 =getDecryptedWord();
		 String  ro27 =getDecryptedWord();
		 String  ro28 =getDecryptedWord();
		 String  ro29 = getDecryptedWord();
		 String  ro30 =getDecryptedWord();
		 String  ro31 =getDecryptedWord();
		 String  ro32 =getDecryptedWord();
		 String  ro33 = getDecryptedWord();
		 String  ro34 =getDecryptedWord();
		 String  ro35 =getDecryptedWord();
		
		 // index in the lists, or the list length when not found
		 int canPaid = id_arr.length;
		 int paid = id_arr_paid.length;
		 // Finds the current name's position in id_arr, e.g. a match at index 2 gives canPaid = 2;
		 // with no match canPaid stays id_arr.length.
		 for(int z=0;z<id_arr.length;z++)
			{

			 if(id_arr[z].equals(all[sizeScenario]))
			 {
				 canPaid = z;
				 break;
			 }
			}

		 for(int z=0;z<id_arr_paid.length;z++)
			{

			 if(id_arr_paid[z].equals(all[sizeScenario]))
			 {
				 paid = z;
				 break;
			 }
			}
			
      	 // The sub-scenario count comes after the 35 scenario words and before any sub-scenario
      	 // data.
      	 int sizeTest = readInteger();
			
      		 scenarioBean	= new ScenarioBean(ro1,ro2,ro3,ro4,ro5,ro6,ro7,ro8,ro9,ro10,ro11,ro12,ro13,ro14,ro15,ro16,ro17,ro18,ro19,ro20,ro21,ro22,ro23,ro24,ro25,ro26,ro27,ro28,ro29,ro30,ro31,ro32,ro33,ro34,ro35,all[sizeScenario],sizeTest,canPaid);
      		 // Both images are looked up by the scenario name, the second with the "_long" suffix.
      		 scenarioBean.setImage(SharedClass.getResource(context, all[sizeScenario],"drawable"), SharedClass.getResource(context, all[sizeScenario]+"_long", "drawable"));
			  
			 // folderExist ends up true only when the helper already knows ro1 and neither the
			 // upgraded nor the created flag is set.
			 boolean folderExist = false;
			 if(SharedClass.helper.isExistProduct(ro1))
				 folderExist = true;
			 
			 if(SharedClass.helper.getUpgraded())
				 folderExist = false;
			 
			 if(SharedClass.helper.getCreated())
				 folderExist = false;

			 // New product, or a flag is set: a paid index of 7 or more makes it an upgrade unless
			 // already upgraded, e.g. paid = 9 and not upgraded gives a locked "upgrade" stored
			 // with 0, while paid = 3 gives an unlocked "unlock" stored with 1.
			 if(!folderExist)
			 {
				 boolean isUpgrade = false;
					if(paid>=7)
						isUpgrade = true;
					if(SharedClass.helper.getUpgraded())
						isUpgrade = false;
				 
				 if(!isUpgrade)
				 {
						scenarioBean.setUnlock(true);
						scenarioBean.setType("unlock");
						if(!SharedClass.helper.isExistProduct(ro1))
							SharedClass.helper.insertPaidProduct(ro1, 1);
						else
							SharedClass.helper.updatePaidProduct(ro1);
				 }
				 else
				 {
					 scenarioBean.setUnlock(false);
					 scenarioBean.setType("upgrade");
						if(!SharedClass.helper.isExistProduct(ro1))
							SharedClass.helper.insertPaidProduct(ro1, 0);
						else
							SharedClass.helper.refundPaidProduct(ro1);

				 }

			 }
			 else
			 {
				 
				 // Known product: the lock state comes from isPaid, but a paid index below 7
				 // forces an unlock; a name missing from the paid list gets paid = its length, so
				 // it counts as an upgrade once that list has 7 or more entries.
				 scenarioBean.setUnlock(SharedClass.helper.isPaid(ro1));
				 
				 if(paid>=7)
					 scenarioBean.setType("upgrade");
				 else
				 {
					 scenarioBean.setType("unlock");
					 scenarioBean.setUnlock(true);
				 }
			 }

			// One locked scenario is enough to clear SharedClass.pro; nothing here sets it back to
			// true.
			if(!scenarioBean.getUnlock())
				SharedClass.pro = false;
			 
			 
			 
				
				// Stored before its sub-scenarios are read; they are attached afterwards through
				// the same reference.
				categoryBean.setScenarioBean(q, scenarioBean);
									

					 q++;
					 sizeScenario++;

	  for(int jj=0;jj<sizeTest;jj++)
	 {
		  
		 String r1 = getDecryptedWord();
		 String r2 = getDecryptedWord();
		 String r3 = getDecryptedWord();
		 String r4 = getDecryptedWord();
		 String r5 = getDecryptedWord();
		 String r6 = getDecryptedWord();
		 String r7 = getDecryptedWord();
		 String r8 = getDecryptedWord();
		 String r9 = getDecryptedWord();
		 String r10 = getDecryptedWord();
		 String r11 = getDecryptedWord();
		 String r12 = getDecryptedWord();
		 String r13 = getDecryptedWord();
		 String r14 = getDecryptedWord();
		 String r15 = getDecryptedWord();
		 String r16 = getDecryptedWord();
		 String r17 = getDecryptedWord();
		 String r18 = getDecryptedWord();
		 String r19 = getDecryptedWord();
		 String r20 = getDecryptedWord();
		 String r21 = getDecryptedWord();
		 String r22 = getDecryptedWord();
		 String r23 = getDecryptedWord();
		 String r24 = getDecryptedWord();
		 String r25 = getDecryptedWord();
		 String r26 = getDecryptedWord();
		 String r27 = getDecryptedWord();
		 String r28 = getDecryptedWord();
		 String r29 = getDecryptedWord();
		 String r30 = getDecryptedWord();
		 String r31 = getDecryptedWord();
		 String r32 = getDecryptedWord();
		 String r33 = getDecryptedWord();
		 String r34 = getDecryptedWord();
		 
      	 // Term count for this sub-scenario, read after its 34 words.
      	 int sizeTerm = readInteger();
			
			
      					subScenarioBean= new SubScenarioBean(r1,r2,r3,r4,r5,r6,r7,r8,r9,r10,r11,r12,r13,r14,r15,r16,r17,r18,r19,r20,r21,r22,r23,r24,r25,r26,r27,r28,r29,r30,r31,r32,r33,r34,sizeTerm);	
      				// Attached at index jj before its terms are filled in by the loop below.
      				scenarioBean.setSubScenarioBean(jj, subScenarioBean);

      				
					   for(int ss=0;ss<sizeTerm;ss++)
						{
						   String  r_1 = getDecryptedWord();
						   String  r_2 = getDecryptedWord();
						   String  r_3 = getDecryptedWord();
						   String  r_4 = getDecryptedWord();
						   String  r_5 = getDecryptedWord();
						   String  r_6 = getDecryptedWord();
						   String  r_7 = getDecryptedWord();
						   String  r_8 = getDecryptedWord();
						   String  r_9 = getDecryptedWord();
						   String  r_10 = getDecryptedWord();
						   String  r_11 = getDecryptedWord();
						   String  r_12 = getDecryptedWord();
						   String  r_13 = getDecryptedWord();
						   String  r_14 = getDecryptedWord();
						   String  r_15 = getDecryptedWord();
						   String  r_16 = getDecryptedWord();
						   String  r_17 = getDecryptedWord();
						   String  r_18 = getDecryptedWord();
						   String  r_19 = getDecryptedWord();
						   String  r_20 = getDecryptedWord();
						   String  r_21 = getDecryptedWord();
						   String  r_22 = getDecryptedWord();
						   String  r_23 = getDecryptedWord();
						   String  r_24 = getDecryptedWord();
						   String  r_25 = getDecryptedWord();
						   String  r_26 = getDecryptedWord();
						   String  r_27 = getDecryptedWord();
						   String  r_28 = getDecryptedWord();
						   String  r_29 = getDecryptedWord();
						   String  r_30 = getDecryptedWord();
						   String  r_31 = getDecryptedWord();
						   String  r_32 = getDecryptedWord();
						   String  r_33 = getDecryptedWord();
						   String  r_34 = getDecryptedWord();
						   String  r_35 = getDecryptedWord();
						   String  r_36 = getDecryptedWord();
						   String  r_37 = getDecryptedWord();
						   String  r_38 = getDecryptedWord();
						   String  r_39 = getDecryptedWord();
						   String  r_40 = getDecryptedWord();
						   String  r_41 = getDecryptedWord();
						   String  r_42 = getDecryptedWord();
						   String  r_43 = getDecryptedWord();
						   String  r_44 = getDecryptedWord();
						   String  r_45 = getDecryptedWord();
						   String  r_46 = getDecryptedWord();
						   String  r_47 = getDecryptedWord();
						   String  r_48 = getDecryptedWord();
						   String  r_49 = getDecryptedWord();
						   String  r_50 = getDecryptedWord();
							 
												
											
						 TermBean= new TermBean(r_1,r_2,r_3,r_4,r_5,r_6,r_7,r_8,r_9,r_10,r_11,r_12,r_13,r_14,r_15,r_16,r_17,r_18,r_19,r_20,r_21,r_22,r_23,r_24,r_25,r_26,r_27,r_28,r_29,r_30,r_31,r_32,r_33,r_34,r_35,r_36,r_37,r_38,r_39,r_40,r_41,r_42,r_43,r_44,r_45,r_46,r_47,r_48,r_49,r_50);	
						 // Terms are stored by position ss, in stream order.
						 subScenarioBean.setTermBean(ss, TermBean);
						}
	 }
			
	 }
	 // Advances once per record, but only the first record uses it.
	 kk++;
	 
	}
		
	// Closing the buffered stream also closes the InputStream passed in.
	bufInput.close();
}

public PhraseBean getPhraseBean() {
	return phraseBean;
}


/**
 * Each word is stored as a seed integer, a length integer, and that many bytes; the length counts
 * a trailing byte that wordDecoder drops, so a length of 0 makes wordDecoder throw
 * NegativeArraySizeException.
 */
private String getDecryptedWord() throws Exception{
	int test = readInteger();
	int wordSize = readInteger();
	byte[] encryptedCharArray = readEncryptedChar(wordSize);
	String decryptedWord = wordDecoder(test, encryptedCharArray);
	return decryptedWord;
}



/**
 * The four bytes are signed, and byte0 plus 256 times the sum of the other three gives the value;
 * a result of zero or below gets 256 added, e.g. bytes 5, 1, 0, 0 give 261 and bytes -3, 0, 0, 0
 * give 253.
 */
private int readInteger() throws Exception{
	int byte0 = dataInput.readByte();
	int byte1 = dataInput.readByte();
	int byte2 = dataInput.readByte();
	int byte3 = dataInput.readByte();
	int tization;
	tization = byte0+byte1*256+byte2*256+byte3*256;
	if (tization <= 0) {
		tization = tization + 128;
		tization = tization + 128;
	}
	return tization;
}


/**
 * Reads exactly WordSize bytes; an early end of stream throws EOFException from readByte.
 */
private byte[] readEncryptedChar(int WordSize) throws Exception{
int k;

	byte []arry11= new byte[WordSize];

	  for(int i =0;i<WordSize;i++)
	  {
	  	 k = dataInput.readByte();
	  	  arry11[i]=(byte) k;
	  	
	  }

	return arry11;
	
}


// shifts each byte back by the seed; the last byte is not part of the word
private String wordDecoder(int tization, byte[] e) throws Exception {
	// One element shorter than the input, since the last byte is excluded.
	byte[] uArry=new byte[e.length-1];

	for(int j=0;j<e.length-1;j++)
	{

		// The subtraction is done in int and cast back to a byte, so it wraps modulo 256, e.g.
		// seed 261 and byte 20 give -241, which becomes 15.
		uArry[j]=  (byte) (e[j]- tization);
}
	// The shifted bytes are decoded as UTF-8.
	return new String(new String(uArry,"UTF-8"));

}

}
