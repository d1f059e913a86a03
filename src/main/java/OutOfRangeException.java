/**
 * An exception that can be thrown when a value is out of range
 */
class OutOfRangeException extends Exception
{
    /**
     * <code>OutOfRangeException</code> constructor
     */
    public OutOfRangeException()
    {
        // A checked exception, so any method throwing it must declare it.
        super();
    }

    /**
     * <code>OutOfRangeException</code> constructor
     * @param message  message that gets printed in the stack trace
     */
    public OutOfRangeException(String message)
    {
        super(message);
    }
} // class OutOfRangeException
