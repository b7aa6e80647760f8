// Stand-in for the host server's API; see README.md.
package com.inet.file;

/**
 * A combined file that an application of the host serves under a file name.
 */
public class CombinedFileDescription
{
    private final String application;

    private final String fileName;

    private final FileCombiner.CombinedFile file;

    /**
     * @param application the application that serves the file
     * @param fileName the name of the served file
     * @param file the combined file
     */
    public CombinedFileDescription( String application, String fileName, FileCombiner.CombinedFile file )
    {
        this.application = application;
        this.fileName = fileName;
        this.file = file;
    }

    /**
     * @return the application that serves the file
     */
    public String getApplication()
    {
        return application;
    }

    /**
     * @return the name of the served file
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @return the combined file
     */
    public FileCombiner.CombinedFile getFile()
    {
        return file;
    }
}
