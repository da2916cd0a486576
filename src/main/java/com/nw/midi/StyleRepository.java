/*
 * Keeps a set of styles in one of two modes. Built from a JSON stream, it loads every style at
 * once, resolves each against this repository, and indexes it by name. Built from stream
 * providers, it lists only names as probe styles, and getStyle parses the full style from a
 * provider each time it is called. Whether inputStreamProviders is null decides which mode
 * getStyle uses. The static merge and remove methods rewrite a JSON style list stored inside a zip
 * entry, going through a temporary file in the working directory.
 */
package com.nw.midi;

import com.nw.commons.ZipUtils;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Hold a collection of {@link Style} and  provides loading services
 *
 */

public class StyleRepository {

    /**
     * Only the File constructor sets this, from the file's last-modified time; the other
     * constructors leave it at 0 unless setReadTime is called.
     */
    private long readTime;

    /**
     * Name-keyed index used by getStyle only when there are no providers; a duplicate name
     * overwrites the earlier map entry, while both stay in styleList.
     */
    private Map<String, Style> styles = new HashMap<String, Style>();

    /**
     * Created empty here because rebuildStyleList clears it; the stream constructor replaces it
     * with the parsed list.
     */
    private List<Style> styleList = new ArrayList<Style>();
    /**
     * Stays null for the stream-based constructors, and that null is what sends getStyle to the
     * map lookup.
     */
    private InputStreamProvider[] inputStreamProviders;


    public StyleRepository(InputStream inputStream) throws IOException {
        // Each parsed element is resolved with this repository before being put in the map, so
        // resolution happens once, at load time.
        styleList = Utils.fromJsonStream(inputStream, ArrayList.class);
        for (Style s : styleList) {
            s.resolve(this);
            styles.put(s.getName(), s);
        }
    }


    public StyleRepository(InputStreamProvider... inputStreamProviders) {
        this.inputStreamProviders =inputStreamProviders;
        // Probes are listed right away, so getStyleList is filled before the first getStyle call.
        rebuildStyleList();
    }

    public  void rebuildStyleList() {
        // Only the list is cleared; the styles map keeps entries for names that a provider no
        // longer lists.
        styleList.clear();
        try {
            for(InputStreamProvider inputStreamProvider:inputStreamProviders){
                List<Object>  styleFiles = inputStreamProvider.listStreams("");
                for(Object o:styleFiles){
                                // Each listed stream is taken as a style name and becomes a probe
                                // with only its name, 4 bars and 4 beats set; a name listed by two
                                // providers gives two list entries.
                                String name=( String) o;
                                
                                Style probe= new Style();
                                probe.setName(name);
                                probe.setBars(4);
                                probe.setBeats(4);
                                styleList.add(probe);
                                styles.put(probe.getName(), probe);
                            }
            }
                        
        } 
                catch (IOException e) {
                        // Listing failures are rethrown unchecked, so the constructor has no
                        // checked exception.
                        throw new IllegalStateException(e);
                }
 
    }
    
    public StyleRepository(File file) throws IOException {
        // Delegates to the stream constructor, then records the file's modification time for later
        // comparison through getReadTime.
        this(new FileInputStream(file));
        this.readTime = file.lastModified();
    }

    public StyleRepository(File file, String entryName) throws IOException {
        // Reads the style list from the named zip entry; readTime stays 0 here.
        this(ZipUtils.getEntryStream(file, entryName));
    }

    /**
     * null out lineString variables in order to free up more memory
     */
    public void releaseLineStrings() {
        // Null variations and null patterns are skipped; every line inside a pattern is expected
        // to be non-null.
        for (Style style : getStyleList()) {
            for (StyleVariation styleVariation : style.getStyleVarations()) {
                if (styleVariation != null) {
                    for (Pattern pattern : styleVariation.getPatterns()) {
                        if (pattern != null) {
                            for (Line line : pattern.getLines()) {
                                line.releaseLineString();
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Get style
     * @param name - the name of the style in the repository (usually the midi file name)
     * @return a Style
     */
    public Style getStyle(String name) {
        // Provider mode: the first provider that has the name supplies a freshly parsed and
        // resolved Style, with no caching, so two calls return separate objects; null if no
        // provider has the name.
        if(inputStreamProviders!=null){
            for(InputStreamProvider inputStreamProvider:inputStreamProviders) {
                try {
                        if(inputStreamProvider.hasInputStreamFor(name)){
                                InputStream inputStream = inputStreamProvider.getInputStreamFor(name);
                                Style style= Utils.fromJsonStream(inputStream,Style.class);
                                inputStream.close();
                                style.resolve(this);
                                return style;
                        }

                                } 
                catch (IOException e) {
                        // Read failures become unchecked, ending the search rather than trying the
                        // next provider.
                        throw new IllegalStateException(e);
                }
            }
            return null;
        }else{
                // Stream mode: plain map lookup, null for an unknown name.
                return styles.get(name);
        }

    }

    /**
     * Get all styles
     *
     * @return a list of all Styles in this library.
     */
    public List<Style> getStyleList() {
        return styleList;
    }

    /**
     * Get all styles that contain the parameter in their name
     *
     * @return a list of Styles in this library.
     */
    public List<Style> getStyleList(String... search) {
        // This local list hides the styles field; a new list is built on each call in styleList
        // order.
        ArrayList<Style> styles = new ArrayList<Style>();
        for (Style style : styleList) {
            if (Utils.contains(style.getName(), search)) {
                styles.add(style);
            }
        }
        return styles;
    }

    /**
     * get a list of all instruments (patches) used in this repository
     *
     * @return a set of all used instruments
     */
    public Set<Patch> getAllUsedInstruments() {
        List<Style> styleList = getStyleList();
        Set<Patch> set = new HashSet<Patch>();
        for (Style style : styleList) {
            // Stops one short of the array end, leaving the last slot out as drums: with 8 slots,
            // indices 0 to 6 are read. The set drops duplicate patches.
            for (int targetChannel = 0; targetChannel < style.getInstruments().length - 1; targetChannel++) {// the last channel is for drums
                Patch pi = style.getInstruments()[targetChannel];
                if (pi != null) {
                    set.add(pi);
                }
            }
        }
        return set;
    }
    /**
     * get a list of all drums instruments (patches) used in this repository
     *
     * @return a set of all used drums instruments
     */
    public Set<Patch> getAllUsedDrumsInstruments() {
        List<Style> styleList = getStyleList();
        Set<Patch> set = new HashSet<Patch>();
        for (Style style : styleList) {
            // Reads only the slot at the drums track index and prints each patch it finds to
            // standard output.
            Patch pi = style.getInstruments()[TrackDefinition.drums.getTrackIndex()];
            if (pi != null) {
                System.out.println(pi);
                
                set.add(pi);
            }
        }
        return set;
    }


    /**
     * add or replace style
     *
     * @param file
     * @param entryName
     * @param style
     * @return the given style
     * @throws IOException
     */
    public static Style merge(File file, String entryName, Style style) throws IOException {
        List<Style> list;
        // A missing zip file starts an empty list, so the first merge creates the archive with a
        // single style.
        if (file.exists()) {
            InputStream inputStream = ZipUtils.getEntryStream(file, entryName);
            list = Utils.fromJsonStream(inputStream, ArrayList.class);
            Style temp = null;
            for (Style s : list) {
                // Only the first style with a matching name is removed; the new style is then
                // appended, so a replaced style moves to the end of the list.
                if (s.getName().equals(style.getName())) {
                    temp = s;
                    break;
                }
            }
            if (temp != null) {
                list.remove(temp);
            }
        } else {
            list = new ArrayList<Style>();
        }
        list.add(style);
        String result = Utils.toJsonString(list);
        // The JSON goes to a fixed temporary file in the working directory, which is then zipped
        // under entryName into the target file.
        File temp_file = new File("styles.js.temp");
        Utils.saveData(result, temp_file);
        ZipUtils.zip(entryName, new FileInputStream(temp_file), file);
        return style;
    }

    public final long getReadTime() {
        return readTime;
    }

    public final void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * remove style
     * preserve order
     *
     * @param file
     * @param entryName
     * @param style
     * @throws IOException
     */
    public static void remove(File file, String entryName, Style style) throws IOException {
        List<Style> list;
        if (file.exists()) {
            InputStream inputStream = ZipUtils.getEntryStream(file, entryName);
            // Same lookup as merge but with nothing appended, so the other styles keep their
            // order; an unknown name rewrites the list unchanged.
            list = Utils.fromJsonStream(inputStream, ArrayList.class);
            Style temp = null;
            for (Style s : list) {
                if (s.getName().equals(style.getName())) {
                    temp = s;
                    break;
                }
            }
            if (temp != null) {
                list.remove(temp);
            }
        } else {
            list = new ArrayList<Style>();
        }
        String result = Utils.toJsonString(list);
        File temp_file = new File("styles.js.temp");
        Utils.saveData(result, temp_file);
        ZipUtils.zip(entryName, new FileInputStream(temp_file), file);
    }

}
