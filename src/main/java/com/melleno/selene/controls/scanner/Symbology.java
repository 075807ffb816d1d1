package com.melleno.selene.controls.scanner;

import java.util.ArrayList;

/**
 * One barcode format the scanner accepts (ML Kit format value), with the value lengths it
 * accepts (empty: any) and a regular expression the whole value must match (null or empty: any).
 */
public class Symbology
{
    private final int type;
    private String regex;
    private ArrayList<Integer> lengths = new ArrayList<>();

    public Symbology(int type, String regex)
    {
        this.type = type;
        this.regex = regex;
    }

    public int getType()
    {
        return type;
    }

    public String getRegex()
    {
        return regex;
    }

    public void setRegex(String regex)
    {
        this.regex = regex;
    }

    public ArrayList<Integer> getLengths()
    {
        return lengths;
    }

    public void setLengths(ArrayList<Integer> lengths)
    {
        this.lengths = (lengths == null) ? new ArrayList<>() : lengths;
    }
}
