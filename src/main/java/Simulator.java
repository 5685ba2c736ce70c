/*
 * Delegates directly to SimulatorCenter.main, passing the same arguments.
 */
import com.zalrelia.center.SimulatorCenter;

public class Simulator
{
  public static void main(String args[])
  {
    SimulatorCenter.main(args);
  }
}
