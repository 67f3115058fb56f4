/*
 * Inflates or binds the vector_points layout and exposes its RecyclerView, named vectorAdapter, as
 * a typed field. Each inflate path ends in bind, which looks the child up by id, casts the root to
 * FrameLayout, and throws a NullPointerException carrying the resource name when the child is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * Holds the single RecyclerView of R.layout.vector_points under a FrameLayout root.
 */
public final class VectorPointsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView vectorAdapter;

  private VectorPointsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView vectorAdapter) {
    this.rootView = rootView;
    this.vectorAdapter = vectorAdapter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VectorPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VectorPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout parameters while this
    // method decides whether to attach; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.vector_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VectorPointsBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.vector_adapter;
      RecyclerView vectorAdapter = ViewBindings.findChildViewById(rootView, id);
      if (vectorAdapter == null) {
        break missingId;
      }

      return new VectorPointsBinding((FrameLayout) rootView, vectorAdapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
