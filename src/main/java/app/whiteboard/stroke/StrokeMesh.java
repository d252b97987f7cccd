/*
 * Collects one stroke's vertex positions, RGBA colors and triangle indices in fixed-size arrays,
 * then copies them into shared buffers. Callers append data with addPosition, addColor and
 * addIndex, numbering indices from this mesh's own first vertex. putInto then shifts each index by
 * the number of vertices already in the position buffer, so several meshes can share one buffer.
 */
package app.whiteboard.stroke;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class StrokeMesh {
    public float[] positions;
    public float[] colors;
    public short[] indices;
    public short[] out_indices;

    /**
     * vertexCount and colorCount count floats written, not vertices: each position adds 3 and each
     * color adds 4.
     */
    public int vertexCount = 0;
    public int colorCount = 0;
    public int indexCount = 0;

    public float scale = 1.0f;

    public StrokeMesh(int number_of_points, float _scale) {
        // Room for 8 extra points, then 10 vertices and 24 indices per point. For example, 2
        // points become 10, giving 300 position floats, 400 color floats and 240 indices.
        number_of_points += 8;
        positions = new float[number_of_points * 10 * 3];
        colors = new float[number_of_points * 10 * 4];
        indices = new short[number_of_points * 24];
        out_indices = new short[number_of_points * 24];
        vertexCount = 0;
        colorCount = 0;
        indexCount = 0;

        scale = _scale;
    }

    public void addColor(float[] values) {
        colors[colorCount++] = values[0];
        colors[colorCount++] = values[1];
        colors[colorCount++] = values[2];
        colors[colorCount++] = values[3];
    }

    public void addIndex(short i) {
        indices[indexCount++] = i;
    }

    /**
     * z is always 0, so every vertex lies in one plane.
     */
    public void addPosition(Vec2f point) {
        positions[vertexCount++] = point.x;
        positions[vertexCount++] = point.y;
        positions[vertexCount++] = 0;
    }

    public void putInto(FloatBuffer positionBuffer, FloatBuffer colorsBuffer, ShortBuffer indicesBuffer) {
        // Divided by 3 because each vertex takes three floats. If the buffer is at position 30, 10
        // vertices are already there, so this mesh's index 0 is written as 10.
        short buffer_offset = (short) (positionBuffer.position() / 3);
        for (int i = 0; i < indexCount; i++) {
            out_indices[i] = (short) (indices[i] + buffer_offset);
        }
        positionBuffer.put(positions, 0, vertexCount);
        colorsBuffer.put(colors, 0, colorCount);
        indicesBuffer.put(out_indices, 0, indexCount);
    }
}
