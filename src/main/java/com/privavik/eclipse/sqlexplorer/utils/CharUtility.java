/*
 * Compares characters case-interleaved, so the order runs A, a, B, b and so on.
 */
package com.privavik.eclipse.sqlexplorer.utils;

public class CharUtility{
    public static int compareCharsAlphabetically(char c1, char c2){
        return alphabetizeChar(c1) - alphabetizeChar(c2);
    }
    /**
     * Uppercase maps to 2c-65 (A=65, B=67) and lowercase to 2c-128 (a=66, b=68); codes 91-96 shift
     * to 117-122, just past z's 116.
     */
    private static int alphabetizeChar(char c){
        if(c < 'A')
            return c;
        else if(c < '[')
            return 2 * c - 'A';
        else if(c < 'a')
            return c + 26;
        else if(c < '{')
            return 2 * c - 128;
        else
            return c;
    }
}
