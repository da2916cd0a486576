/*
 * Gives subclasses a StyleRepository: setUp builds a new one over a FileSystemInputStreamProvider
 * rooted at a fixed local styles folder, reachable through the field or getRepository().
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.StyleRepository;

import java.io.File;

public abstract class RepositoryAwareTestCase extends BaseTestCase {
	StyleRepository styleRepository;
	@Override
	protected void setUp() throws Exception {
		styleRepository = new StyleRepository(new FileSystemInputStreamProvider(new File("C:/Users/developer/workspace-galileo/easybandpro/assets/styles")));
	}
	public StyleRepository getRepository(){
		return styleRepository;
	}
}
