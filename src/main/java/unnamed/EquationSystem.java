package unnamed;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.SolverVariable;

import java.util.HashMap;
import java.util.Map;

/** ConstraintLayout's linear system, with one free variable for each anchor handed to it. */
public class EquationSystem extends LinearSystem {
    public final Map<Object, SolverVariable> variables = new HashMap<>();

    @Override
    public SolverVariable createObjectVariable(Object anchor) {
        SolverVariable variable = variables.get(anchor);
        if (variable == null) {
            variable = createExtraVariable();
            variable.setType(SolverVariable.Type.UNRESTRICTED, null);
            variables.put(anchor, variable);
        }
        return variable;
    }

    public void addGreaterBarrier(SolverVariable a, SolverVariable b, boolean hasMatchConstraintWidgets) {
        addGreaterBarrier(a, b, 0, hasMatchConstraintWidgets);
    }

    public void addLowerBarrier(SolverVariable a, SolverVariable b, boolean hasMatchConstraintWidgets) {
        addLowerBarrier(a, b, 0, hasMatchConstraintWidgets);
    }
}
