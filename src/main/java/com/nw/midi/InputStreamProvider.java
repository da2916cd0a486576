/*
 * Declares how to open a named input stream, check whether one exists, and list the entries under
 * a root; each call may throw IOException.
 */
package com.nw.midi;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface InputStreamProvider {

    public InputStream getInputStreamFor(String filename) throws IOException;
    
    public boolean hasInputStreamFor(String filename) throws IOException;
    
    public List<Object> listStreams(String root) throws IOException; 

}
