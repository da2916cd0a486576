/*
 * Round-trips the repository's style list through Java serialization to s.ser in the working
 * directory, printing the list size and the object read back.
 */
package com.nw.midi.builder;

import com.nw.midi.Style;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class SerTest extends RepositoryAwareTestCase{
	public void test1() throws Exception {
		List<Style> styleList = styleRepository.getStyleList();
		System.out.println(styleList.size());
		
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("s.ser"));
		// writeObject throws NotSerializableException if any object reachable from the list is not
		// Serializable.
		out.writeObject(styleList);
		out.close();
		
		// The object read back is only printed.
		ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream("s.ser"));
		Object readObject = objectInputStream.readObject();
		objectInputStream.close();
		System.out.println(readObject);
	}

}
