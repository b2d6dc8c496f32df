package fr.m2m.hal;

import fr.m2m.hal.access.IFrameAccess;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Review of the data files of one platform's format; a platform provides it, and so does a
 * review-only build.
 */
public interface IPlatformFrameServices
{
    IFrameAccess openDataFile(File path) throws IOException;

    IHAL.IMergeResult mergeDataFiles(File output, Iterable<IHAL.IMergeInput> inputs) throws IOException;

    boolean generateNewDataFiles(File originalFile, Set<Integer> framesIds) throws IOException;
}
