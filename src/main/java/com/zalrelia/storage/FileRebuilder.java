package com.zalrelia.storage;

import com.zalrelia.cache.FileSlotStore;

import java.io.File;

/**
 * Checks the store files (".dat") that an earlier run left, before the stores open them again.
 */
public final class FileRebuilder
{
    private FileRebuilder()
    {
    }

    /**
     * Whether the file reads as a store file; one that does not is deleted when andDelete, so
     * its store starts empty.
     */
    public static boolean rebuild(File file, boolean andDelete)
    {
        if (FileSlotStore.isReadable(file))
            return true;
        if (andDelete)
            file.delete();
        return false;
    }
}
