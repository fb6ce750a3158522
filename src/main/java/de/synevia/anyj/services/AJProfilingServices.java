/*
 * Reads a profiler text dump that has SITES, CPU SAMPLES and TRACE sections, and prints each heap
 * site and CPU sample with the stack trace it refers to. readHeap reads the file twice. The first
 * pass collects site and sample rows and records the trace numbers they name. The second pass
 * gathers the lines of just those TRACE blocks. The results are printed to standard output, sites
 * first and then samples. The tool is reachable as a "Read Heap Dump" service for any
 * non-directory file, or through main.
 */
package de.synevia.anyj.services;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import alvatix.JEBasicService;

public class AJProfilingServices
{
    public static void RegisterServices()
    {
        JEBasicService ser=null;
        
        ser=new JEBasicService("Tools","Read Heap Dump",1)
        {
            public boolean canProcess(Object selection,Object selector)
            {
                return selection instanceof File && !((File)selection).isDirectory();
            }
            
            public void doProcess(Object selection,Object selector)
            {
                try
                {
                    // Any exception from reading or parsing is shown to the user in a message
                    // dialog.
                    readHeap((File)selection);
                }catch (Exception ex){Confirm.MsgException(ex);}
            }
        };
        EditApp.ServReg.addService(ser);
    }
        
    public static void readHeap(File f) throws Exception
    {
        FileInputStream in = new FileInputStream(f);
        // Large read buffer for the line-by-line pass through what may be a large dump.
        DataInputStream din = new DataInputStream(new BufferedInputStream(in,500000));
        String line="";
        int liCount=0;
        HashSet neededTraces = new HashSet();
        HashMap traces = new HashMap(1000);
        boolean parseSites = false;
        boolean parseSamples = false;
        Vector sites = new Vector();
        Vector samples = new Vector();
        // First pass: a header line switches on row parsing for its section, and the matching END
        // line switches it off. Every line in between is treated as a data row.
        while((line=din.readLine())!=null)
        {
            if ( line.startsWith("CPU SAMPLES END"))
            {
                parseSamples = false;
            }
            else if ( line.startsWith("SITES END") )
            {
                parseSites = false;
            }
            else if ( parseSamples )
            {
                // The fields are read by position, so a sample row with fewer than six
                // space-separated fields throws, which ends the whole read.
                Vector v = NCStringUtilities.SplitSeparatedString(" ",line);
                SampleEntry se = new SampleEntry();
                se.rank = v.elementAt(0).toString();
                se.perc = v.elementAt(1).toString();
                se.accum = v.elementAt(2).toString();
                se.count = v.elementAt(3).toString();
                se.traceNo = v.elementAt(4).toString();
                se.method = v.elementAt(5).toString();
                samples.add(se);
                // Only trace numbers that some row refers to are stored in the second pass.
                neededTraces.add(se.traceNo);
            }
            else if ( parseSites )
            {
                // Site rows need nine fields: rank, percent, accumulated percent, live bytes and
                // objects, allocated bytes and objects, trace number and type.
                Vector v = NCStringUtilities.SplitSeparatedString(" ",line);
                ProfileEntry pe = new ProfileEntry();
                pe.rank = v.elementAt(0).toString();
                pe.perc = v.elementAt(1).toString();
                pe.accum = v.elementAt(2).toString();
                pe.liveBytes = v.elementAt(3).toString();
                pe.liveObj = v.elementAt(4).toString();
                
                pe.allocBytes = v.elementAt(5).toString();
                pe.allocObj = v.elementAt(6).toString();
                
                pe.traceNo = v.elementAt(7).toString();
                pe.type = v.elementAt(8).toString();
                sites.add(pe);
                neededTraces.add(pe.traceNo);
            }
            else if (line.startsWith("TRACE "))
            {
                // trace blocks are collected in the second pass
            }
            else if ( line.startsWith(" rank") )
            {
                // The leading space tells the SITES header apart from the CPU SAMPLES header,
                // which starts with "rank" at column zero.
                parseSites = true;
            }
            else if ( line.startsWith("rank") )
            {
                parseSamples = true;
            }
            ++liCount;
        }
        in.close();

        in = new FileInputStream(f);
        // The stream is reopened because trace blocks can appear before the rows that refer to
        // them.
        din = new DataInputStream(new BufferedInputStream(in,500000));
        Vector traceLines=null;
        boolean inTrace=false;
        liCount=0;
        while((line=din.readLine())!=null)
        {
            // Each TRACE header starts a new block. Lines are collected for every block, but a
            // block is kept only when its number was needed.
            if ( line.startsWith("TRACE "))
            {
                traceLines = new Vector();
                inTrace=true;
                try
                {    
                    // The number lies between the first space and the colon, so "TRACE 300123:"
                    // gives "300123". When there is no colon, substring throws and the block is
                    // silently not stored.
                    String nrString = line.substring(line.indexOf(" ")+1,line.indexOf(":"));
                    if ( neededTraces.contains(nrString))
                        traces.put(nrString,traceLines);
                }catch (Exception ex){}
            }
            else if ( line.startsWith(" rank") )
            {
                // Reading stops at the SITES header, so only trace blocks that come before it are
                // collected.
                break;
            }
            else if ( inTrace )
            {
                // A line not indented like a stack frame ends the trace block.
                if ( line.length()>0 && !Character.isWhitespace(line.charAt(0)) )
                    inTrace=false;
                else
                    traceLines.add(line);
            }
            ++liCount;
        }
        in.close();
        for ( int i=0;i<sites.size();i++)
        {
            ProfileEntry pe = (ProfileEntry)sites.get(i);

            System.out.println("HEAP:"+pe.type+" -----------------------------------------------------");
            System.out.println("rank     :"+pe.rank);
            System.out.println("perc     :"+pe.perc);
            System.out.println("accumperc:"+pe.accum);
            System.out.println("bytes    :"+pe.liveBytes);
            System.out.println("objects  :"+pe.liveObj);
            // A site whose trace was not found prints its summary without stack lines.
            Vector lis = (Vector)traces.get(pe.traceNo);
            for ( int ii=0;lis!=null && ii<lis.size();ii++)
            {
                System.out.println(lis.get(ii));
            }
        }
        for ( int i=0;i<samples.size();i++)
        {
            SampleEntry se = (SampleEntry)samples.get(i);
            System.out.println("SAMPLE:"+se.method+" -----------------------------------------------------");
            System.out.println("rank     :"+se.rank);
            System.out.println("perc     :"+se.perc);
            System.out.println("accumperc:"+se.accum);
            System.out.println("count    :"+se.count);
            Vector lis = (Vector)traces.get(se.traceNo);
            for ( int ii=0;lis!=null && ii<lis.size();ii++)
            {
                System.out.println(lis.get(ii));
            }
        }
    }
    
    public static void main(String args[]) throws Exception
    {
        // Takes the dump file path as the only argument.
        readHeap(new File(args[0]));
    }
    
}
